// Stand-in for the host platform: the Logs tab of a run configuration (the log files shown in its console; none in the stand-in).
package com.intellij.diagnostic.logging;

import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.openapi.options.SettingsEditor;
import org.jetbrains.annotations.NotNull;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class LogConfigurationPanel<T extends RunConfigurationBase<?>> extends SettingsEditor<T> {
  @Override
  protected void resetEditorFrom(@NotNull T configuration) {
  }

  @Override
  protected void applyEditorTo(@NotNull T configuration) {
  }

  @NotNull
  @Override
  protected JComponent createEditor() {
    return new JLabel("Log files to be shown in console: none");
  }
}
