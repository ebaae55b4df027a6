/*
 * Builds a Swing settings page for Go code-insight options and keeps it in step with a
 * GoCommonSettings object. The constructor lays out four checkboxes and three titled radio-button
 * groups once, and the final fields keep the same widgets for the whole life of the page. reset
 * copies the stored values into the controls, isModified compares each control with its stored
 * value, and apply writes the controls back. Each checkbox maps to a boolean setting, and each
 * radio group maps to a ThreeState value through a fixed button order.
 */
package com.selradex.configuration;

import com.intellij.openapi.options.ConfigurableUi;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBRadioButton;
import com.intellij.util.ThreeState;
import com.intellij.util.ui.FormBuilder;

import java.awt.BorderLayout;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.jetbrains.annotations.NotNull;

class GoCommonSettingsUI implements ConfigurableUi<GoCommonSettings> {
  private final JPanel myPanel;

  private final JBCheckBox mySuggestParameterNamesCheckBox = new JBCheckBox("Suggest parameters name in completion");

  private final JBCheckBox myIndentOnEnterInRawStringCheckBox = new JBCheckBox("Indent on enter in raw strings");
  private final JBCheckBox myShowDocumentationInParameterInfoCheckBox = new JBCheckBox("Show documentation in parameter info");
  private final JBCheckBox myGoPackageFromClipboardCheckBox = new JBCheckBox("Detect go packages from clipboard");
  /**
   * Each of the three groups must keep the order UNSURE, YES, NO, because the get and set helpers
   * address the buttons by index 0, 1 and 2.
   */
  private final JRadioButton[] myOnDirectoryRenameRadioButtonGroup = {
    new JBRadioButton("Show options"),
    new JBRadioButton("Rename package"),
    new JBRadioButton("Do not rename package")
  };
  private final JRadioButton[] myOnPackageRenameRadioButtonGroup = {
    new JBRadioButton("Show options"),
    new JBRadioButton("Rename directory"),
    new JBRadioButton("Do not rename directory")
  };
  private final JRadioButton[] myOnFileRenameRadioButtonGroup = {
    new JBRadioButton("Show options"),
    new JBRadioButton("Rename corresponding test or production file"),
    new JBRadioButton("Do not rename corresponding test or production file")
  };

  public GoCommonSettingsUI() {
    // Adding the form at BorderLayout.NORTH keeps it at its preferred height at the top, rather
    // than stretching it over the whole page.
    myPanel = new JPanel(new BorderLayout());

    FormBuilder builder = FormBuilder.createFormBuilder()
      .addComponent(mySuggestParameterNamesCheckBox)
      .addComponent(myIndentOnEnterInRawStringCheckBox)
      .addComponent(myShowDocumentationInParameterInfoCheckBox)
      .addComponent(myGoPackageFromClipboardCheckBox);

    // The groups appear below the checkboxes in the order of these calls.
    addRadioButtonGroup(builder, "When directory is renamed", myOnDirectoryRenameRadioButtonGroup);
    addRadioButtonGroup(builder, "When package is renamed", myOnPackageRenameRadioButtonGroup);
    addRadioButtonGroup(builder, "When file is renamed", myOnFileRenameRadioButtonGroup);

    myPanel.add(builder.getPanel(), BorderLayout.NORTH);
  }

  private static void addRadioButtonGroup(@NotNull FormBuilder builder, @NotNull String title, @NotNull JRadioButton[] group) {
    // This puts a 12-pixel gap above each group title and a 4-pixel gap between later rows, and
    // indents the buttons by 10 under the title.
    builder
      .setVerticalGap(12)
      .addComponent(new JBLabel(title))
      .setVerticalGap(4)
      .setFormLeftIndent(10);
    ButtonGroup buttonGroup = new ButtonGroup();
    for (JRadioButton radioButton : group) {
      // Sharing one ButtonGroup through each button model lets only one button in the array be
      // selected at a time.
      radioButton.getModel().setGroup(buttonGroup);
      builder.addComponent(radioButton);
    }
    // Resetting the indent to 0 lets the next group's title, or any later component, start flush
    // left again.
    builder.setFormLeftIndent(0);
  }

  @Override
  public void reset(@NotNull GoCommonSettings settings) {
    mySuggestParameterNamesCheckBox.setSelected(settings.codeInsightSettings().isSuggestParametersNames());
    myIndentOnEnterInRawStringCheckBox.setSelected(settings.codeInsightSettings().isIndentOnEnterInRawStrings());
    myShowDocumentationInParameterInfoCheckBox.setSelected(settings.codeInsightSettings().isShowDocumentationInParameterPopup());
    myGoPackageFromClipboardCheckBox.setSelected(settings.codeInsightSettings().isDetectGoPackageFromClipboard());
    // Selecting one button here deselects the other two through their shared ButtonGroup, so
    // nothing has to be cleared first.
    setRadioButtonGroupValue(myOnDirectoryRenameRadioButtonGroup, settings.codeInsightSettings().getRenamePackageOnDirectoryRenaming());
    setRadioButtonGroupValue(myOnPackageRenameRadioButtonGroup, settings.codeInsightSettings().getRenameDirectoryOnPackageRenaming());
    setRadioButtonGroupValue(myOnFileRenameRadioButtonGroup, settings.codeInsightSettings().getRenameCorrespondingTestOrProductionFile());
  }

  @Override
  public boolean isModified(@NotNull GoCommonSettings settings) {
    // The enum results are compared with != by identity, which works because each ThreeState
    // constant is a single instance.
    return mySuggestParameterNamesCheckBox.isSelected() != settings.codeInsightSettings().isSuggestParametersNames() ||
           myIndentOnEnterInRawStringCheckBox.isSelected() != settings.codeInsightSettings().isIndentOnEnterInRawStrings() ||
           myShowDocumentationInParameterInfoCheckBox.isSelected() != settings.codeInsightSettings().isShowDocumentationInParameterPopup() ||
           myGoPackageFromClipboardCheckBox.isSelected() != settings.codeInsightSettings().isDetectGoPackageFromClipboard() ||
           getRadioButtonGroupValue(myOnDirectoryRenameRadioButtonGroup) != settings.codeInsightSettings().getRenamePackageOnDirectoryRenaming() ||
           getRadioButtonGroupValue(myOnPackageRenameRadioButtonGroup) != settings.codeInsightSettings().getRenameDirectoryOnPackageRenaming() ||
           getRadioButtonGroupValue(myOnFileRenameRadioButtonGroup) != settings.codeInsightSettings().getRenameCorrespondingTestOrProductionFile();
  }

  @Override
  public void apply(@NotNull GoCommonSettings settings) {
    settings.codeInsightSettings().setSuggestParametersNames(mySuggestParameterNamesCheckBox.isSelected());
    settings.codeInsightSettings().setIndentOnEnterInRawStrings(myIndentOnEnterInRawStringCheckBox.isSelected());
    settings.codeInsightSettings().setShowDocumentationInParameterPopup(myShowDocumentationInParameterInfoCheckBox.isSelected());
    settings.codeInsightSettings().setDetectGoPackageFromClipboard(myGoPackageFromClipboardCheckBox.isSelected());
    settings.codeInsightSettings().setRenamePackageOnDirectoryRenaming(getRadioButtonGroupValue(myOnDirectoryRenameRadioButtonGroup));
    settings.codeInsightSettings().setRenameDirectoryOnPackageRenaming(getRadioButtonGroupValue(myOnPackageRenameRadioButtonGroup));
    settings.codeInsightSettings().setRenameCorrespondingTestOrProductionFile(getRadioButtonGroupValue(myOnFileRenameRadioButtonGroup));
  }

  @NotNull
  @Override
  public JComponent getComponent() {
    return myPanel;
  }

  // Buttons are ordered: show options (UNSURE), do rename (YES), do not rename (NO)
  private static void setRadioButtonGroupValue(@NotNull JRadioButton[] group, ThreeState value) {
    // A null value makes this switch throw NullPointerException, so the settings must always
    // supply one of the three constants.
    switch (value) {
      case YES:
        group[1].setSelected(true);
        break;
      case NO:
        group[2].setSelected(true);
        break;
      case UNSURE:
        group[0].setSelected(true);
        break;
    }
  }

  private static ThreeState getRadioButtonGroupValue(@NotNull JRadioButton[] group) {
    // This check runs only when the JVM has assertions enabled; otherwise a shorter array fails
    // with ArrayIndexOutOfBoundsException at the first missing index.
    assert group.length == 3;
    // Buttons are checked in index order. For example, if only "Do not rename" at index 2 is
    // selected, the first two tests fail and the result is NO.
    if (group[0].isSelected()) return ThreeState.UNSURE;
    if (group[1].isSelected()) return ThreeState.YES;
    if (group[2].isSelected()) return ThreeState.NO;
    // If no button is selected, for example before reset has run, the group reads as UNSURE, the
    // same as "Show options".
    return ThreeState.UNSURE;
  }
}
