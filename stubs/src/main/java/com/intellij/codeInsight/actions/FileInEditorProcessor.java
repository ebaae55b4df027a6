// Stand-in for the host platform: the hint shown over the editor after a code processing action; here it is printed.
package com.intellij.codeInsight.actions;

import com.intellij.openapi.editor.Editor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.event.HyperlinkListener;

public final class FileInEditorProcessor {
  private FileInEditorProcessor() {
  }

  /** The hint goes to System.err, so it does not mix with the text a command prints. */
  public static void showHint(@NotNull Editor editor, @NotNull String info, @Nullable HyperlinkListener hyperlinkListener) {
    System.err.println(info);
  }
}
