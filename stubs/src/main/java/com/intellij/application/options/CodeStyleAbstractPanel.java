// Stand-in for the host platform: one panel of a code style page, with a preview of its sample reformatted by the panel's options.
package com.intellij.application.options;

import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.PlainTextFileType;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CodeStyleAbstractPanel {
  @NotNull private final CodeStyleSettings mySettings;
  @Nullable private JTextPane myPreview;
  private boolean myWatching;
  private boolean myResetting;

  protected CodeStyleAbstractPanel(@NotNull CodeStyleSettings settings) {
    mySettings = settings;
  }

  public abstract void apply(CodeStyleSettings settings) throws ConfigurationException;

  public abstract boolean isModified(CodeStyleSettings settings);

  @Nullable
  public abstract JComponent getPanel();

  protected abstract void resetImpl(CodeStyleSettings settings);

  /**
   * Returns 0 in this stub, where the host's panel makes each subclass give its own right margin.
   */
  protected int getRightMargin() {
    return 0;
  }

  /**
   * The host leaves this method, getFileType and getPreviewText abstract; this stub gives null and
   * plain-text defaults, so a panel that does not override them shows no preview.
   */
  @Nullable
  protected EditorHighlighter createHighlighter(EditorColorsScheme scheme) {
    return null;
  }

  @NotNull
  protected FileType getFileType() {
    return PlainTextFileType.INSTANCE;
  }

  @Nullable
  protected String getPreviewText() {
    return null;
  }

  @NotNull
  protected String getTabTitle() {
    return "Other";
  }

  @NotNull
  protected CodeStyleSettings getSettings() {
    return mySettings;
  }

  /** Shows the options of the settings, then the preview they give; from then on each change of a control updates the preview. */
  public final void reset(CodeStyleSettings settings) {
    myResetting = true;
    try {
      resetImpl(settings);
    }
    finally {
      myResetting = false;
    }
    if (!myWatching && myPreview != null && getPanel() != null) {
      myWatching = true;
      watch(getPanel());
    }
    updatePreview();
  }

  /** The preview of the panel goes into the given panel (a read-only text pane showing the reformatted sample). */
  protected void installPreviewPanel(@NotNull JPanel previewPanel) {
    // A plain read-only text pane stands in for the host's editor preview.
    myPreview = new JTextPane();
    myPreview.setEditable(false);
    myPreview.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
    previewPanel.setLayout(new BorderLayout());
    previewPanel.add(new JScrollPane(myPreview), BorderLayout.CENTER);
  }

  /** Reformats a copy of the sample the way the panel's current (unsaved) options say. */
  protected PsiFile doReformat(Project project, PsiFile psiFile) {
    CodeStyleManager.getInstance(project).reformat(psiFile);
    return psiFile;
  }

  protected void somethingChanged() {
    if (!myResetting) updatePreview();
  }

  private void updatePreview() {
    String text = getPreviewText();
    if (myPreview == null || text == null) return;
    Project project = ProjectUtil.guessCurrentProject(getPanel());
    PsiFile file = PsiFileFactory.getInstance(project)
      .createFileFromText("preview." + getFileType().getDefaultExtension(), getFileType(), text);
    AtomicReference<PsiFile> result = new AtomicReference<>(file);
    try {
      WriteCommandAction.runWriteCommandAction(project, () -> result.set(doReformat(project, file)));
    }
    catch (RuntimeException e) {
      // as the host logs a failing preview and keeps the page open; the preview keeps its last text
      Throwable cause = e;
      while (cause.getCause() != null && cause.getCause() != cause) cause = cause.getCause();
      System.err.println("stand-in host: the " + getTabTitle() + " preview was not updated: " + cause.getMessage());
      return;
    }
    String shown = result.get().getText();
    myPreview.setText(shown);
    EditorHighlighter highlighter = createHighlighter(EditorColorsManager.getInstance().getGlobalScheme());
    if (highlighter == null) return;
    StyledDocument document = myPreview.getStyledDocument();
    for (EditorHighlighter.Range range : highlighter.highlight(shown)) {
      TextAttributes attributes = range.attributes;
      SimpleAttributeSet style = new SimpleAttributeSet();
      if (attributes.getForegroundColor() != null) StyleConstants.setForeground(style, attributes.getForegroundColor());
      StyleConstants.setBold(style, (attributes.getFontType() & Font.BOLD) != 0);
      StyleConstants.setItalic(style, (attributes.getFontType() & Font.ITALIC) != 0);
      document.setCharacterAttributes(range.start, range.end - range.start, style, false);
    }
  }

  /** Listens to the panel's check boxes, combo boxes and fields (not to the preview). */
  private void watch(@NotNull Component component) {
    if (component == myPreview) return;
    if (component instanceof AbstractButton) {
      ((AbstractButton)component).addItemListener(e -> somethingChanged());
    }
    else if (component instanceof JComboBox) {
      ((JComboBox<?>)component).addItemListener(e -> somethingChanged());
    }
    else if (component instanceof JTextComponent) {
      ((JTextComponent)component).getDocument().addDocumentListener(new DocumentListener() {
        @Override
        public void insertUpdate(DocumentEvent e) {
          somethingChanged();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
          somethingChanged();
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
        }
      });
    }
    else if (component instanceof Container) {
      for (Component child : ((Container)component).getComponents()) watch(child);
    }
  }
}
