// Stand-in for the host platform: one run of the local inspections over a file.
package com.intellij.codeInspection;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public class LocalInspectionToolSession extends UserDataHolderBase {
  private final PsiFile myFile;
  private final TextRange myRestrictRange;

  public LocalInspectionToolSession(@NotNull PsiFile file, int startOffset, int endOffset) {
    this(file, new TextRange(startOffset, endOffset), new TextRange(startOffset, endOffset));
  }

  /**
   * `priorityRange` is ignored in this stub, unlike the platform, which keeps it for
   * `getPriorityRange()`.
   */
  public LocalInspectionToolSession(@NotNull PsiFile file, @NotNull TextRange priorityRange, @NotNull TextRange restrictRange) {
    myFile = file;
    myRestrictRange = restrictRange;
  }

  @NotNull
  public PsiFile getFile() {
    return myFile;
  }

  public int getStartOffset() {
    return myRestrictRange.getStartOffset();
  }

  public int getEndOffset() {
    return myRestrictRange.getEndOffset();
  }
}
