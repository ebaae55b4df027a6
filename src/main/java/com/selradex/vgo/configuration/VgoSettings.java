package com.selradex.vgo.configuration;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.util.xmlb.XmlSerializerUtil;
import com.intellij.util.xmlb.annotations.Tag;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Application-level Go modules options, shared by all projects; a project may override them
 * ({@link VgoProjectSettings}).
 */
@State(name = "Vgo", storages = @Storage("go.modules.xml"))
public class VgoSettings implements PersistentStateComponent<VgoSettings.VgoSettingsState> {
  private final VgoSettingsState myState = new VgoSettingsState();

  @NotNull
  public static VgoSettings getInstance() {
    return ServiceManager.getService(VgoSettings.class);
  }

  /**
   * On by default: missing dependencies of Go modules are downloaded when the modules are synced.
   */
  public boolean isAutomaticDependenciesDownloadGloballyEnabled() {
    return myState.automaticDependenciesDownloadEnabled;
  }

  public void setAutomaticDependenciesDownloadGloballyEnabled(boolean enabled) {
    myState.automaticDependenciesDownloadEnabled = enabled;
  }

  @Nullable
  @Override
  public VgoSettingsState getState() {
    return myState;
  }

  @Override
  public void loadState(@NotNull VgoSettingsState state) {
    XmlSerializerUtil.copyBean(state, myState);
  }

  /**
   * Public tagged fields are what the XML serializer reads and writes.
   */
  static class VgoSettingsState {
    @Tag("automatic-dependencies-download")
    public boolean automaticDependenciesDownloadEnabled = true;
  }
}
