// Stand-in for the host platform: a visitor that visits every element of a subtree, depth first.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public abstract class PsiRecursiveElementVisitor extends PsiElementVisitor implements PsiRecursiveVisitor {
  public PsiRecursiveElementVisitor() {
    this(false);
  }

  public PsiRecursiveElementVisitor(boolean visitAllFileRoots) {
  }

  @Override
  public void visitElement(@NotNull PsiElement element) {
    element.acceptChildren(this);
  }

  @Override
  public void visitFile(@NotNull PsiFile file) {
    visitElement(file);
  }
}
