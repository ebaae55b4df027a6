// Stand-in for the host platform: document helpers.
package com.intellij.util;

import com.intellij.openapi.editor.Document;
import org.jetbrains.annotations.NotNull;

public final class DocumentUtil {
  private DocumentUtil() {
  }

  public static void writeInRunUndoTransparentAction(@NotNull Runnable runnable) {
    runnable.run();
  }

  public static int getLineStartOffset(int offset, @NotNull Document document) {
    if (offset < 0 || offset > document.getTextLength()) return offset;
    return document.getLineStartOffset(document.getLineNumber(offset));
  }

  public static int getLineEndOffset(int offset, @NotNull Document document) {
    if (offset < 0 || offset > document.getTextLength()) return offset;
    return document.getLineEndOffset(document.getLineNumber(offset));
  }
}
