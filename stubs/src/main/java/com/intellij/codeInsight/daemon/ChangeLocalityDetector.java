// Stand-in for the host platform: tells which element a change makes dirty for highlighting (registered under com.intellij.daemon.changeLocalityDetector).
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ChangeLocalityDetector {
  /** The element to re-highlight after the change, or null for the default scope. */
  @Nullable
  PsiElement getChangeHighlightingDirtyScopeFor(@NotNull PsiElement changedElement);
}
