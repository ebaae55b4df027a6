package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Visits an element and then all its descendants, depth first. An override that does not call
 * super keeps the walk out of that element's children.
 */
public class GoRecursiveVisitor extends GoVisitor {
  @Override
  public void visitElement(@NotNull PsiElement element) {
    super.visitElement(element);
    element.acceptChildren(this);
  }
}
