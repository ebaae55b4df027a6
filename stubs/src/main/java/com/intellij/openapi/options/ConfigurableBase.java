// Stand-in for the host platform: a settings page made of a settings object and its ConfigurableUi.
package com.intellij.openapi.options;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ConfigurableBase<UI extends ConfigurableUi<S>, S> implements SearchableConfigurable {
  @NotNull private final String myId;
  @NotNull private final String myDisplayName;
  @Nullable private UI myUi;

  /**
   * The help topic is dropped in this stub, so getHelpTopic gives null, while the platform's page
   * reports the topic passed here.
   */
  protected ConfigurableBase(@NotNull String id, @NotNull String displayName, @Nullable String helpTopic) {
    myId = id;
    myDisplayName = displayName;
  }

  @NotNull
  protected abstract S getSettings();

  protected abstract UI createUi();

  @NotNull
  @Override
  public String getId() {
    return myId;
  }

  @Override
  public String getDisplayName() {
    return myDisplayName;
  }

  @Nullable
  public UI getUi() {
    return myUi;
  }

  @Override
  public JComponent createComponent() {
    if (myUi == null) myUi = createUi();
    return myUi.getComponent();
  }

  @Override
  public void reset() {
    if (myUi != null) myUi.reset(getSettings());
  }

  @Override
  public boolean isModified() {
    return myUi != null && myUi.isModified(getSettings());
  }

  @Override
  public void apply() throws ConfigurationException {
    if (myUi != null) myUi.apply(getSettings());
  }

  @Override
  public void disposeUIResources() {
    myUi = null;
  }
}
