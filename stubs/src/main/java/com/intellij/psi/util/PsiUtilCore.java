// Stand-in for the host platform: small PSI helpers.
package com.intellij.psi.util;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the element at an offset, else one before it, else the file, and gives an element's node
 * type.
 */
public class PsiUtilCore {
  @NotNull
  public static PsiElement getElementAtOffset(@NotNull PsiFile file, int offset) {
    PsiElement element = file.findElementAt(offset);
    if (element == null && offset > 0) element = file.findElementAt(offset - 1);
    return element == null ? file : element;
  }

  @Nullable
  public static IElementType getElementType(@Nullable PsiElement element) {
    if (element == null) return null;
    ASTNode node = element.getNode();
    return node == null ? null : node.getElementType();
  }
}
