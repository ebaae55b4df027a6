// Stand-in for the host platform: one pass of the editor's background highlighting (collect, then apply).
package com.intellij.codeHighlighting;

import com.intellij.openapi.progress.ProgressIndicator;
import org.jetbrains.annotations.NotNull;

public interface HighlightingPass {
  void collectInformation(@NotNull ProgressIndicator progress);

  void applyInformationToEditor();
}
