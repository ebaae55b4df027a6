// Stand-in for the host platform: visits every element of a tree, depth first, the root first.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public final class InspectionEngineWalker {
  private InspectionEngineWalker() {
  }

  /** The elements of the tree under root (root included), in depth-first pre-order. */
  @NotNull
  public static List<PsiElement> collect(@NotNull PsiElement root) {
    List<PsiElement> result = new ArrayList<>();
    Deque<PsiElement> stack = new ArrayDeque<>();
    stack.push(root);
    while (!stack.isEmpty()) {
      PsiElement element = stack.pop();
      result.add(element);
      List<PsiElement> children = new ArrayList<>();
      for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
        children.add(child);
      }
      for (int i = children.size() - 1; i >= 0; i--) stack.push(children.get(i));
    }
    return result;
  }
}
