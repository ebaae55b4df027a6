// Stand-in for the host platform: lets an annotator ask for the parents of changed elements to be highlighted again.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public interface HighlightRangeExtension {
  boolean isForceHighlightParents(@NotNull PsiFile file);
}
