// Stand-in for the host platform: a Windows Subsystem for Linux distribution (none on this machine).
package com.intellij.execution.wsl;

import org.jetbrains.annotations.NotNull;

public abstract class WSLDistribution {
  /** The Windows path of a path inside the distribution. */
  @NotNull
  public abstract String getWindowsPath(@NotNull String wslPath);
}
