// Stand-in for the host platform: path helpers.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PathUtil {
  private PathUtil() {
  }

  @NotNull
  public static String getFileName(@NotNull String path) {
    String p = toSystemIndependentName(path);
    while (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
    int i = p.lastIndexOf('/');
    return i < 0 ? p : p.substring(i + 1);
  }

  @NotNull
  public static String toSystemIndependentName(@Nullable String path) {
    return path == null ? "" : path.replace('\\', '/');
  }

  @NotNull
  public static String toSystemDependentName(@Nullable String path) {
    return path == null ? "" : path.replace('/', java.io.File.separatorChar);
  }

  public static boolean isValidFileName(@NotNull String fileName) {
    if (fileName.isEmpty() || fileName.equals(".") || fileName.equals("..")) return false;
    // The platform also rejects names the operating system disallows.
    for (char c : fileName.toCharArray()) if (c == '/' || c == '\\' || c == 0) return false;
    return true;
  }

  @NotNull
  public static String getFileExtension(@NotNull String name) {
    int i = name.lastIndexOf('.');
    // Without a dot, "" here, null in the platform.
    return i < 0 ? "" : name.substring(i + 1);
  }
}
