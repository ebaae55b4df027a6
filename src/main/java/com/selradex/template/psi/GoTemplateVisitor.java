/*
 * Visitor over the Go template PSI in which each specific visit method hands the node to a more
 * general one. Expression kinds go to visitExpression and statement kinds to visitStatement. Those
 * two, along with assignments and field chains, go on to visitElement. Overriding a general method
 * therefore also catches each more specific node whose own method is not overridden.
 */
package com.selradex.template.psi;

import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * Visits the Go template PSI; each visit method falls back to the one of its supertype.
 */
public class GoTemplateVisitor extends PsiElementVisitor {
  public void visitAndExpr(@NotNull GoTemplateAndExpr o) {
    visitExpression(o);
  }

  public void visitAssignment(@NotNull GoTemplateAssignment o) {
    visitElement(o);
  }

  public void visitConditionalExpr(@NotNull GoTemplateConditionalExpr o) {
    visitExpression(o);
  }

  public void visitEmptyStatement(@NotNull GoTemplateEmptyStatement o) {
    visitStatement(o);
  }

  public void visitEndStatement(@NotNull GoTemplateEndStatement o) {
    visitStatement(o);
  }

  public void visitExpression(@NotNull GoTemplateExpression o) {
    visitElement(o);
  }

  public void visitFieldChain(@NotNull GoTemplateFieldChain o) {
    visitElement(o);
  }

  public void visitFieldChainExpr(@NotNull GoTemplateFieldChainExpr o) {
    visitExpression(o);
  }

  public void visitIfStatement(@NotNull GoTemplateIfStatement o) {
    visitStatement(o);
  }

  public void visitLiteralExpr(@NotNull GoTemplateLiteralExpr o) {
    visitExpression(o);
  }

  /**
   * GoTemplateStatementImpl.accept calls this method directly, so the statement implementations
   * that do not override accept arrive here and not at their specific visit method.
   */
  public void visitStatement(@NotNull GoTemplateStatement o) {
    visitElement(o);
  }
}
