/*
 * Shared abstract base for expression nodes: it wraps an AST node and sends template visitors to
 * the generic expression callback, while other visitors take the standard PSI path.
 */
package com.selradex.template.psi.impl;

import com.selradex.template.psi.GoTemplateExpression;
import com.selradex.template.psi.GoTemplateVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public abstract class GoTemplateExpressionImpl extends ASTWrapperPsiElement implements GoTemplateExpression {
  public GoTemplateExpressionImpl(ASTNode node) {
    super(node);
  }

  /**
   * Concrete expression classes override this with their own callback, so this runs only for
   * subclasses that do not.
   */
  public void accept(@NotNull GoTemplateVisitor visitor) {
    visitor.visitExpression(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoTemplateVisitor) accept((GoTemplateVisitor)visitor);
    else super.accept(visitor);
  }
}
