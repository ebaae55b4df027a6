// Stand-in for the host platform: a comment in the PSI.
package com.intellij.psi;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public interface PsiComment extends PsiElement {
  @NotNull
  IElementType getTokenType();
}
