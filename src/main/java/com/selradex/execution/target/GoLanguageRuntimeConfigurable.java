/*
 * A settings page that edits the go binary path, GOPATH and Go version of a
 * GoLanguageRuntimeConfiguration in three text fields. reset copies the stored values into the
 * fields, isModified compares the field text with them, and apply writes the trimmed text back
 * into the same configuration object. The compilation volume root is not shown or edited here.
 */
package com.selradex.execution.target;

import com.selradex.i18n.GoBundle;
import com.intellij.openapi.options.Configurable;
import com.intellij.util.ui.FormBuilder;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The page of a target's Go runtime: the go binary, GOPATH and Go version there.
 */
public class GoLanguageRuntimeConfigurable implements Configurable {
  private final GoLanguageRuntimeConfiguration myConfig;
  /**
   * The widths are in columns: 30 for the two paths, 10 for the short version string.
   */
  private final JTextField myBinaryField = new JTextField(30);
  private final JTextField myGoPathField = new JTextField(30);
  private final JTextField myVersionField = new JTextField(10);

  public GoLanguageRuntimeConfigurable(@NotNull GoLanguageRuntimeConfiguration config) {
    myConfig = config;
  }

  @Override
  public @Nls String getDisplayName() {
    return GoBundle.message("go.run.target.configure.label");
  }

  @Nullable
  @Override
  public JComponent createComponent() {
    return FormBuilder.createFormBuilder()
      .addLabeledComponent(GoBundle.message("go.run.target.binary.label"), myBinaryField)
      .addLabeledComponent(GoBundle.message("go.run.target.gopath.label"), myGoPathField)
      .addLabeledComponent(GoBundle.message("go.run.target.version.label"), myVersionField)
      .getPanel();
  }

  @Override
  public boolean isModified() {
    // Compares the text as typed, without trimming, against the stored values.
    return !myBinaryField.getText().equals(myConfig.getGoBinaryPath()) ||
           !myGoPathField.getText().equals(myConfig.getGoPath()) ||
           !myVersionField.getText().equals(myConfig.getGoVersion());
  }

  @Override
  public void apply() {
    // Spaces around each value are dropped before storing, so " /usr/bin/go " is kept as
    // "/usr/bin/go".
    myConfig.setGoBinaryPath(myBinaryField.getText().trim());
    myConfig.setGoPath(myGoPathField.getText().trim());
    myConfig.setGoVersion(myVersionField.getText().trim());
  }

  @Override
  public void reset() {
    // Puts the stored values back into the fields, throwing away unsaved edits.
    myBinaryField.setText(myConfig.getGoBinaryPath());
    myGoPathField.setText(myConfig.getGoPath());
    myVersionField.setText(myConfig.getGoVersion());
  }
}
