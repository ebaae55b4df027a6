// Stand-in for the host platform: an editor of a settings object (a run configuration's tab): its component, reset from and applied to the object.
package com.intellij.openapi.options;

import org.jetbrains.annotations.NotNull;

import javax.swing.JComponent;

public abstract class SettingsEditor<Settings> {
  private JComponent myComponent;

  protected abstract void resetEditorFrom(@NotNull Settings s);

  protected abstract void applyEditorTo(@NotNull Settings s) throws ConfigurationException;

  @NotNull
  protected abstract JComponent createEditor();

  @NotNull
  public final JComponent getComponent() {
    if (myComponent == null) myComponent = createEditor();
    return myComponent;
  }

  public final void resetFrom(@NotNull Settings s) {
    getComponent();
    resetEditorFrom(s);
  }

  public final void applyTo(@NotNull Settings s) throws ConfigurationException {
    applyEditorTo(s);
  }
}
