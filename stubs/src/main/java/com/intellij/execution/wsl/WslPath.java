// Stand-in for the host platform: paths of WSL distributions (\\wsl$\... UNC paths exist only on Windows).
package com.intellij.execution.wsl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WslPath {
  private WslPath() {
  }

  /** The distribution a \\wsl$ UNC path lies in; this machine is not Windows, so none. */
  @Nullable
  public static WSLDistribution getDistributionByWindowsUncPath(@NotNull String windowsUncPath) {
    return null;
  }
}
