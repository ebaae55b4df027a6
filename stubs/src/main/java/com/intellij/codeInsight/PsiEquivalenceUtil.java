// Stand-in for the host platform: compares two PSI trees by structure, ignoring whitespace and comments.
package com.intellij.codeInsight;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class PsiEquivalenceUtil {
  private PsiEquivalenceUtil() {
  }

  /**
   * True when both elements are of the same kind and their children are equivalent in turn; leaves
   * compare by text. Where both elements are references that resolve, they must resolve to the same
   * element.
   */
  public static boolean areElementsEquivalent(@Nullable PsiElement element1, @Nullable PsiElement element2) {
    if (element1 == element2) return true;
    if (element1 == null || element2 == null) return false;
    if (element1.getClass() != element2.getClass()) return false;
    ASTNode node1 = element1.getNode();
    ASTNode node2 = element2.getNode();
    if (node1 != null && node2 != null && node1.getElementType() != node2.getElementType()) return false;

    List<PsiElement> children1 = getFilteredChildren(element1);
    List<PsiElement> children2 = getFilteredChildren(element2);
    if (children1.size() != children2.size()) return false;
    if (children1.isEmpty()) {
      if (!Objects.equals(element1.getText(), element2.getText())) return false;
    }
    else {
      for (int i = 0; i < children1.size(); i++) {
        if (!areElementsEquivalent(children1.get(i), children2.get(i))) return false;
      }
    }

    PsiReference reference1 = element1.getReference();
    PsiReference reference2 = element2.getReference();
    if (reference1 != null && reference2 != null) {
      PsiElement resolved1 = reference1.resolve();
      PsiElement resolved2 = reference2.resolve();
      if (resolved1 != null || resolved2 != null) {
        if (resolved1 == null || resolved2 == null) return false;
        if (!resolved1.equals(resolved2) && !PsiManager.getInstance(element1.getProject()).areElementsEquivalent(resolved1, resolved2)) {
          return false;
        }
      }
    }
    return true;
  }

  @NotNull
  private static List<PsiElement> getFilteredChildren(@NotNull PsiElement element) {
    List<PsiElement> result = new ArrayList<>();
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof PsiWhiteSpace || child instanceof PsiComment) continue;
      // Unlike the platform, which leaves out only whitespace and comments here, this stub also
      // skips zero-length error elements and empty leaves, so two trees that differ only in such
      // empty nodes compare as equivalent.
      if (child instanceof PsiErrorElement && child.getTextLength() == 0) continue;
      if (child.getTextLength() == 0 && child.getFirstChild() == null) continue;
      result.add(child);
    }
    return result;
  }
}
