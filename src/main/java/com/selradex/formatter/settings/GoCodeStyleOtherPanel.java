/*
 * A settings tab with a single checkbox bound to ADD_LEADING_SPACE_TO_COMMENTS of the Go custom
 * settings. The host calls resetImpl to load the checkbox from a settings object, isModified to
 * compare the two, and apply to write the checkbox back. All three reach the same
 * GoCodeStyleSettings instance through getCustomSettings on the settings they are given.
 */
package com.selradex.formatter.settings;

import com.selradex.GoFileType;
import com.intellij.application.options.CodeStyleAbstractPanel;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.util.ui.FormBuilder;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Other tab of the Go code style page: the Go options that are neither tabs nor imports.
 */
public class GoCodeStyleOtherPanel extends CodeStyleAbstractPanel {
  private final JCheckBox myAddLeadingSpaceToComments = new JCheckBox("Add leading space to comments");
  private final JPanel myPanel;

  public GoCodeStyleOtherPanel(@NotNull CodeStyleSettings settings) {
    super(settings);
    // The empty panel added with fill-vertically takes up the leftover height, so the checkbox
    // stays at the top of the tab instead of being spread or centred.
    myPanel = FormBuilder.createFormBuilder()
      .addComponent(myAddLeadingSpaceToComments)
      .addComponentFillVertically(new JPanel(), 0)
      .getPanel();
    myPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
  }

  @Override
  public void apply(CodeStyleSettings rootSettings) {
    // Only this one field is written; every other Go option in rootSettings keeps its value.
    rootSettings.getCustomSettings(GoCodeStyleSettings.class).ADD_LEADING_SPACE_TO_COMMENTS = myAddLeadingSpaceToComments.isSelected();
  }

  @Override
  public boolean isModified(CodeStyleSettings rootSettings) {
    // True exactly when the checkbox and the stored value differ, so toggling the box twice
    // reports no change.
    return myAddLeadingSpaceToComments.isSelected() != rootSettings.getCustomSettings(GoCodeStyleSettings.class).ADD_LEADING_SPACE_TO_COMMENTS;
  }

  @NotNull
  @Override
  public JComponent getPanel() {
    return myPanel;
  }

  @Override
  protected void resetImpl(CodeStyleSettings rootSettings) {
    myAddLeadingSpaceToComments.setSelected(rootSettings.getCustomSettings(GoCodeStyleSettings.class).ADD_LEADING_SPACE_TO_COMMENTS);
  }

  @Override
  protected int getRightMargin() {
    return 0;
  }

  @Nullable
  @Override
  protected EditorHighlighter createHighlighter(EditorColorsScheme scheme) {
    // Returns null, as getPreviewText does, so there is no sample text to color.
    return null;
  }

  @NotNull
  @Override
  protected FileType getFileType() {
    return GoFileType.INSTANCE;
  }

  /**
   * No preview: the option shows in commenting and formatting, not in a sample.
   */
  @Nullable
  @Override
  protected String getPreviewText() {
    return null;
  }
}
