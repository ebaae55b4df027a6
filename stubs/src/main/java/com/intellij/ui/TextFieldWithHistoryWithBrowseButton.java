// Stand-in for the host platform: a text field with history and a browse button that puts the chosen file's path in it.
package com.intellij.ui;

import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TextComponentAccessor;
import com.intellij.openapi.util.io.FileUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Pairs a text field with history and a browse button. Unlike the platform's browse listener, this
 * stub's ignores the description that would be shown in the file chooser.
 */
public class TextFieldWithHistoryWithBrowseButton extends ComponentWithBrowseButton<TextFieldWithHistory> {
  public TextFieldWithHistoryWithBrowseButton() {
    super(new TextFieldWithHistory(), null);
  }

  @NotNull
  public String getText() {
    return getChildComponent().getText();
  }

  public void setText(@NotNull String text) {
    getChildComponent().setText(text);
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    getChildComponent().setEnabled(enabled);
    getButton().setEnabled(enabled);
  }

  public void addBrowseFolderListener(@Nullable String title, @Nullable String description, @Nullable Project project,
                                      @NotNull FileChooserDescriptor descriptor,
                                      @NotNull TextComponentAccessor<? super TextFieldWithHistory> accessor) {
    descriptor.setTitle(title);
    addActionListener(e -> FileChooser.chooseFiles(descriptor, project, this, null, files -> {
      if (!files.isEmpty()) accessor.setText(getChildComponent(), FileUtil.toSystemDependentName(files.get(0).getPath()));
    }));
  }
}
