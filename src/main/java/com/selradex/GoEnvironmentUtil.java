package com.selradex;

import org.jetbrains.annotations.NotNull;

/**
 * Names of executables as the go tool writes them on the current system.
 */
public final class GoEnvironmentUtil {
  private GoEnvironmentUtil() {
  }

  /** The file name of an executable built or installed from the path: with ".exe" on Windows. */
  @NotNull
  public static String getBinaryFileNameForPath(@NotNull String path) {
    return getBinaryFileNameForPath(path, GoOsManager.isWindows());
  }

  @NotNull
  public static String getBinaryFileNameForPath(@NotNull String path, boolean isWindows) {
    String name = path.endsWith(".go") ? path.substring(0, path.length() - ".go".length()) : path;
    return isWindows && !name.endsWith(".exe") ? name + ".exe" : name;
  }
}
