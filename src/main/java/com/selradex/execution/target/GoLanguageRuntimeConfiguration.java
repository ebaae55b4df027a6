package com.selradex.execution.target;

import com.intellij.execution.target.LanguageRuntimeConfiguration;
import com.intellij.openapi.components.PersistentStateComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Go of a run target: the go binary, GOPATH and version there, and the folder builds write
 * their binaries into before they are downloaded. It is its own persisted state.
 */
public class GoLanguageRuntimeConfiguration extends LanguageRuntimeConfiguration
  implements PersistentStateComponent<GoLanguageRuntimeConfiguration.State> {
  public static class State {
    public String goBinaryPath = "";
    public String goPath = "";
    public String goVersion = "";
    public String compilationVolumeRoot = "";
  }

  private State myState = new State();

  public GoLanguageRuntimeConfiguration() {
    super("GoLanguageRuntime");
  }

  @NotNull
  @Override
  public State getState() {
    return myState;
  }

  @Override
  public void loadState(@NotNull State state) {
    myState = state;
  }

  public String getGoBinaryPath() {
    return myState.goBinaryPath;
  }

  public void setGoBinaryPath(String goBinaryPath) {
    myState.goBinaryPath = goBinaryPath;
  }

  public String getGoPath() {
    return myState.goPath;
  }

  public void setGoPath(String goPath) {
    myState.goPath = goPath;
  }

  public String getGoVersion() {
    return myState.goVersion;
  }

  public void setGoVersion(String goVersion) {
    myState.goVersion = goVersion;
  }

  @Nullable
  public String getCompilationVolumeRoot() {
    return myState.compilationVolumeRoot;
  }
}
