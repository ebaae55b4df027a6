// Stand-in for the host platform: finds elements to surround and the surrounders for them.
package com.intellij.lang.surroundWith;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public interface SurroundDescriptor {
  @NotNull
  PsiElement[] getElementsToSurround(PsiFile file, int startOffset, int endOffset);

  @NotNull
  Surrounder[] getSurrounders();

  boolean isExclusive();
}
