// Stand-in for the host platform: a language's code style page as tabs (Tabs and Indents, Spaces, Blank Lines, Wrapping and Braces, and the language's own).
package com.intellij.application.options;

import com.intellij.lang.Language;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.util.ui.FormBuilder;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TabbedLanguageCodeStylePanel extends CodeStyleAbstractPanel {
  @Nullable private final Language myLanguage;
  private final List<CodeStyleAbstractPanel> myTabs = new ArrayList<>();
  @Nullable private JPanel myPanel;

  /**
   * currentSettings is ignored in this stub, where the host's panel keeps it for its base panel.
   */
  protected TabbedLanguageCodeStylePanel(@Nullable Language language, CodeStyleSettings currentSettings, @NotNull CodeStyleSettings settings) {
    super(settings);
    myLanguage = language;
  }

  /** The tabs of the page, in order; a language leaves one out by overriding its add method with nothing. */
  protected void initTabs(CodeStyleSettings settings) {
    addIndentOptionsTab(settings);
    addSpacesTab(settings);
    addBlankLinesTab(settings);
    addWrappingAndBracesTab(settings);
  }

  protected void addIndentOptionsTab(CodeStyleSettings settings) {
    if (myLanguage != null) addTab(new IndentOptionsTab(myLanguage, settings));
  }

  protected void addSpacesTab(CodeStyleSettings settings) {
    addTab(new EmptyTab("Spaces", settings));
  }

  protected void addBlankLinesTab(CodeStyleSettings settings) {
    addTab(new EmptyTab("Blank Lines", settings));
  }

  protected void addWrappingAndBracesTab(CodeStyleSettings settings) {
    addTab(new EmptyTab("Wrapping and Braces", settings));
  }

  protected void addTab(@NotNull CodeStyleAbstractPanel tab) {
    myTabs.add(tab);
  }

  @NotNull
  @Override
  public JComponent getPanel() {
    if (myPanel == null) {
      initTabs(getSettings());
      JTabbedPane tabbedPane = new JTabbedPane();
      for (CodeStyleAbstractPanel tab : myTabs) {
        JComponent component = tab.getPanel();
        tabbedPane.addTab(tab.getTabTitle(), component != null ? component : new JPanel());
      }
      myPanel = new JPanel(new BorderLayout());
      myPanel.add(tabbedPane, BorderLayout.CENTER);
    }
    return myPanel;
  }

  @Override
  public void apply(CodeStyleSettings settings) throws ConfigurationException {
    getPanel();
    for (CodeStyleAbstractPanel tab : myTabs) tab.apply(settings);
  }

  @Override
  public boolean isModified(CodeStyleSettings settings) {
    getPanel();
    for (CodeStyleAbstractPanel tab : myTabs) {
      if (tab.isModified(settings)) return true;
    }
    return false;
  }

  @Override
  protected void resetImpl(CodeStyleSettings settings) {
    getPanel();
    for (CodeStyleAbstractPanel tab : myTabs) tab.reset(settings);
  }

  /** A tab without options: the stand-in host has no language-provided options for it. */
  private static final class EmptyTab extends CodeStyleAbstractPanel {
    private final String myTitle;
    private final JPanel myPanel = new JPanel();

    private EmptyTab(@NotNull String title, @NotNull CodeStyleSettings settings) {
      super(settings);
      myTitle = title;
    }

    @NotNull
    @Override
    protected String getTabTitle() {
      return myTitle;
    }

    @Override
    public void apply(CodeStyleSettings settings) {
    }

    @Override
    public boolean isModified(CodeStyleSettings settings) {
      return false;
    }

    @NotNull
    @Override
    public JComponent getPanel() {
      return myPanel;
    }

    @Override
    protected void resetImpl(CodeStyleSettings settings) {
    }
  }

  /** Tabs and Indents: the language's indent options. */
  private static final class IndentOptionsTab extends CodeStyleAbstractPanel {
    @NotNull private final Language myLanguage;
    /**
     * This stub shows four options, where the host's Tabs and Indents tab offers more, such as
     * smart tabs and keeping indents on empty lines.
     */
    private final JCheckBox myUseTabCharacter = new JCheckBox("Use tab character");
    private final JTextField myTabSize = new JTextField(4);
    private final JTextField myIndent = new JTextField(4);
    private final JTextField myContinuationIndent = new JTextField(4);
    private final JPanel myPanel;

    private IndentOptionsTab(@NotNull Language language, @NotNull CodeStyleSettings settings) {
      super(settings);
      myLanguage = language;
      myPanel = FormBuilder.createFormBuilder()
        .addComponent(myUseTabCharacter)
        .addLabeledComponent("Tab size:", myTabSize)
        .addLabeledComponent("Indent:", myIndent)
        .addLabeledComponent("Continuation indent:", myContinuationIndent)
        .addComponentFillVertically(new JPanel(), 0)
        .getPanel();
      myPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    }

    @NotNull
    @Override
    protected String getTabTitle() {
      return "Tabs and Indents";
    }

    @Override
    public void apply(CodeStyleSettings settings) throws ConfigurationException {
      CommonCodeStyleSettings.IndentOptions options = settings.getLanguageIndentOptions(myLanguage);
      int tabSize = parse(myTabSize, "Tab size");
      int indent = parse(myIndent, "Indent");
      int continuationIndent = parse(myContinuationIndent, "Continuation indent");
      options.USE_TAB_CHARACTER = myUseTabCharacter.isSelected();
      options.TAB_SIZE = tabSize;
      options.INDENT_SIZE = indent;
      options.CONTINUATION_INDENT_SIZE = continuationIndent;
    }

    private static int parse(@NotNull JTextField field, @NotNull String name) throws ConfigurationException {
      try {
        int value = Integer.parseInt(field.getText().trim());
        if (value >= 0 && value <= 32) return value;
      }
      catch (NumberFormatException ignored) {
      }
      throw new ConfigurationException(name + " must be a number from 0 to 32");
    }

    @Override
    public boolean isModified(CodeStyleSettings settings) {
      CommonCodeStyleSettings.IndentOptions options = settings.getLanguageIndentOptions(myLanguage);
      return myUseTabCharacter.isSelected() != options.USE_TAB_CHARACTER ||
             !myTabSize.getText().trim().equals(String.valueOf(options.TAB_SIZE)) ||
             !myIndent.getText().trim().equals(String.valueOf(options.INDENT_SIZE)) ||
             !myContinuationIndent.getText().trim().equals(String.valueOf(options.CONTINUATION_INDENT_SIZE));
    }

    @NotNull
    @Override
    public JComponent getPanel() {
      return myPanel;
    }

    @Override
    protected void resetImpl(CodeStyleSettings settings) {
      CommonCodeStyleSettings.IndentOptions options = settings.getLanguageIndentOptions(myLanguage);
      myUseTabCharacter.setSelected(options.USE_TAB_CHARACTER);
      myTabSize.setText(String.valueOf(options.TAB_SIZE));
      myIndent.setText(String.valueOf(options.INDENT_SIZE));
      myContinuationIndent.setText(String.valueOf(options.CONTINUATION_INDENT_SIZE));
    }
  }
}
