package com.selradex.psi;

import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * The visitor the plug-in's inspections and annotators extend; files arrive at visitGoFile.
 */
public class GoVisitor extends GoVisitorBase {
  public void visitGoFile(@NotNull GoFile file) {
    visitFile(file);
  }

  @Override
  public void visitFile(@NotNull PsiFile file) {
    super.visitFile(file);
  }

  @Override
  public void visitComment(@NotNull PsiComment comment) {
    super.visitComment(comment);
  }
}
