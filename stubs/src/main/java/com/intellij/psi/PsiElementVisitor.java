// Stand-in for the host platform: a visitor of PSI elements.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public abstract class PsiElementVisitor {
  public static final PsiElementVisitor EMPTY_VISITOR = new PsiElementVisitor() {
  };

  /**
   * Empty here; the platform's version checks for cancellation.
   */
  public void visitElement(@NotNull PsiElement element) {
  }

  public void visitFile(@NotNull PsiFile file) {
    visitElement(file);
  }

  public void visitPlainTextFile(@NotNull PsiPlainTextFile file) {
    visitFile(file);
  }

  public void visitErrorElement(@NotNull PsiErrorElement element) {
    visitElement(element);
  }

  public void visitDirectory(@NotNull PsiDirectory dir) {
    visitElement(dir);
  }

  public void visitComment(@NotNull PsiComment comment) {
    visitElement(comment);
  }

  public void visitWhiteSpace(@NotNull PsiWhiteSpace space) {
    visitElement(space);
  }
}
