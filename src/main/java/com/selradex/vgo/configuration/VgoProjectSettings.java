package com.selradex.vgo.configuration;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.components.StoragePathMacros;
import com.intellij.openapi.project.Project;
import com.intellij.util.xmlb.XmlSerializerUtil;
import com.intellij.util.xmlb.annotations.Tag;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Go modules options of one project, stored in the workspace file.
 */
@State(
  name = "VgoProject",
  storages = @Storage(StoragePathMacros.WORKSPACE_FILE)
)
public class VgoProjectSettings implements PersistentStateComponent<VgoProjectSettings.VgoProjectSettingsState> {
  private final VgoProjectSettingsState myState = new VgoProjectSettingsState();

  @NotNull
  public static VgoProjectSettings getInstance(@NotNull Project project) {
    return ServiceManager.getService(project, VgoProjectSettings.class);
  }

  /**
   * Whether the project's Go modules are synced (go list) and used for resolve and run configurations.
   */
  public boolean isIntegrationEnabled() {
    return myState.integrationEnabled;
  }

  public void setIntegrationEnabled(boolean enabled) {
    myState.integrationEnabled = enabled;
  }

  /**
   * Whether dependencies are taken from the vendor directory of a module ("-mod=vendor").
   */
  public boolean isAutoVendoringMode() {
    return myState.autoVendoringMode;
  }

  public void setAutoVendoringMode(boolean autoVendoringMode) {
    myState.autoVendoringMode = autoVendoringMode;
  }

  /**
   * Environment variables the Go modules page stores for the project's go commands, e.g. GOPRIVATE.
   */
  @NotNull
  public Map<String, String> getGogetEnv() {
    return myState.gogetEnv;
  }

  public void setGogetEnv(@NotNull Map<String, String> gogetEnv) {
    myState.gogetEnv = new LinkedHashMap<>(gogetEnv);
  }

  /**
   * Automatic download of dependencies for this project: true or false overrides the application
   * setting, null follows it.
   */
  @Nullable
  public Boolean isAutomaticDependenciesDownloadEnabled() {
    return myState.automaticDependenciesDownloadEnabled;
  }

  public void setAutomaticDependenciesDownloadEnabled(@Nullable Boolean enabled) {
    myState.automaticDependenciesDownloadEnabled = enabled;
  }

  @Nullable
  @Override
  public VgoProjectSettingsState getState() {
    return myState;
  }

  @Override
  public void loadState(@NotNull VgoProjectSettingsState state) {
    XmlSerializerUtil.copyBean(state, myState);
  }

  /**
   * Public tagged fields are what the XML serializer reads and writes.
   */
  static class VgoProjectSettingsState {
    @Tag("integration-enabled")
    public boolean integrationEnabled = true;

    @Tag("auto-vendoring-mode")
    public boolean autoVendoringMode;

    @Tag("automatic-dependencies-download")
    public Boolean automaticDependenciesDownloadEnabled;

    @Tag("goget-env")
    public Map<String, String> gogetEnv = new LinkedHashMap<>();
  }
}
