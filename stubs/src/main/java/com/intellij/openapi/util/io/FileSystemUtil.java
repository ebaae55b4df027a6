// Stand-in for the host platform: file system queries.
package com.intellij.openapi.util.io;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class FileSystemUtil {
  private FileSystemUtil() {
  }

  public static boolean isSymLink(@NotNull String path) {
    return Files.isSymbolicLink(Paths.get(path));
  }

  @Nullable
  public static String resolveSymLink(@NotNull String path) {
    try {
      Path real = Paths.get(path).toRealPath();
      return real.toString();
    }
    catch (IOException e) {
      return null;
    }
  }
}
