// Stand-in for the host platform: document helpers.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

public final class DocumentUtil {
  private DocumentUtil() {
  }

  public static void writeInRunUndoTransparentAction(@NotNull Runnable runnable) {
    runnable.run();
  }
}
