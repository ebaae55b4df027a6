/*
 * PSI node for a logical AND between Go template expressions, built over a parsed AST node and
 * treated as an expression itself. Visitors reach it through the two accept overloads. Callers
 * read its operand subexpressions and the AND operator token straight from the node's children.
 */
package com.selradex.template.psi.impl;

import com.selradex.template.GoTemplateTypes;
import com.selradex.template.psi.GoTemplateAndExpr;
import com.selradex.template.psi.GoTemplateExpression;
import com.selradex.template.psi.GoTemplateVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GoTemplateAndExprImpl extends GoTemplateExpressionImpl implements GoTemplateAndExpr {
  public GoTemplateAndExprImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoTemplateVisitor visitor) {
    visitor.visitAndExpr(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Only visitors of the template language get the visitAndExpr callback. Any other visitor
    // takes the generic path in the superclass.
    if (visitor instanceof GoTemplateVisitor) {
      accept((GoTemplateVisitor)visitor);
    }
    else {
      super.accept(visitor);
    }
  }

  @Override
  @NotNull
  public List<GoTemplateExpression> getExpressionList() {
    // Collects direct children only, in tree order, so operands nested deeper inside them are not
    // included. The list is empty rather than null when no child matches.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, GoTemplateExpression.class);
  }

  @Override
  @NotNull
  public PsiElement getCondAnd() {
    // The COND_AND token is required. The lookup fails instead of returning null when it is
    // absent.
    return findNotNullChildByType(GoTemplateTypes.COND_AND);
  }
}
