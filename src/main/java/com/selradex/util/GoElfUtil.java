package com.selradex.util;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Prepares the file a binary is built into.
 */
public final class GoElfUtil {
  private GoElfUtil() {
  }

  /** Makes the (empty) output file executable for its owner; false when the file system refuses. */
  public static boolean makeExecutableElfFile(@NotNull File file) {
    return file.setExecutable(true, true) && file.canExecute();
  }
}
