/*
 * PSI node for a template variable assignment. It pairs the assignment operator token with the
 * expression whose value is assigned. It extends the plain AST wrapper rather than the expression
 * base class, so it is not an expression itself. Visitors reach it through the accept overloads.
 */
package com.selradex.template.psi.impl;

import com.selradex.template.GoTemplateTypes;
import com.selradex.template.psi.GoTemplateAssignment;
import com.selradex.template.psi.GoTemplateExpression;
import com.selradex.template.psi.GoTemplateVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class GoTemplateAssignmentImpl extends ASTWrapperPsiElement implements GoTemplateAssignment {
  public GoTemplateAssignmentImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoTemplateVisitor visitor) {
    visitor.visitAssignment(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Only template-language visitors are sent to visitAssignment. Any other visitor falls back to
    // the superclass behaviour.
    if (visitor instanceof GoTemplateVisitor) {
      accept((GoTemplateVisitor)visitor);
    }
    else {
      super.accept(visitor);
    }
  }

  @Override
  @NotNull
  public GoTemplateExpression getExpression() {
    // Returns the first direct child that is an expression. The lookup fails instead of returning
    // null when none exists.
    return findNotNullChildByClass(GoTemplateExpression.class);
  }

  @Override
  @NotNull
  public PsiElement getVarAssign() {
    // The VAR_ASSIGN operator token is mandatory here, unlike the optional operator getters on
    // comparison nodes.
    return findNotNullChildByType(GoTemplateTypes.VAR_ASSIGN);
  }
}
