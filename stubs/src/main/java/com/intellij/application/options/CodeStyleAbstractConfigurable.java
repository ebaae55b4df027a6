// Stand-in for the host platform: a code style settings page showing one code style panel over the project's settings.
package com.intellij.application.options;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CodeStyleAbstractConfigurable implements Configurable {
  @NotNull private final CodeStyleSettings mySettings;
  @NotNull private final CodeStyleSettings myCloneSettings;
  private final String myDisplayName;
  @Nullable private CodeStyleAbstractPanel myPanel;

  public CodeStyleAbstractConfigurable(@NotNull CodeStyleSettings settings, @NotNull CodeStyleSettings cloneSettings, String displayName) {
    mySettings = settings;
    myCloneSettings = cloneSettings;
    myDisplayName = displayName;
  }

  @NotNull
  protected abstract CodeStyleAbstractPanel createPanel(CodeStyleSettings settings);

  @Override
  public String getDisplayName() {
    return myDisplayName;
  }

  /** The settings the page applies to (those in effect); the panel is made over the model copy. */
  @NotNull
  public CodeStyleSettings getCurrentSettings() {
    return mySettings;
  }

  @Nullable
  @Override
  public JComponent createComponent() {
    myPanel = createPanel(myCloneSettings);
    return myPanel.getPanel();
  }

  @Override
  public boolean isModified() {
    return myPanel != null && myPanel.isModified(mySettings);
  }

  @Override
  public void apply() throws ConfigurationException {
    if (myPanel != null) myPanel.apply(mySettings);
  }

  @Override
  public void reset() {
    if (myPanel != null) myPanel.reset(mySettings);
  }

  @Override
  public void disposeUIResources() {
    myPanel = null;
  }
}
