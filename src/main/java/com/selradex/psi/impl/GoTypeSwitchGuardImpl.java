/*
 * Type switch guard element, the header part binding an optional variable to the switched
 * expression. It gives child lookups for the required expression, the optional variable definition
 * and the optional VAR_ASSIGN token, and has the same two-way visitor dispatch as other Go
 * elements.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoTypeSwitchGuard;
import com.selradex.psi.GoVarDefinition;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoTypeSwitchGuardImpl extends GoCompositeElementImpl implements GoTypeSwitchGuard {
  public GoTypeSwitchGuardImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitTypeSwitchGuard(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Only GoVisitorBase instances reach visitTypeSwitchGuard; other visitors use the superclass
    // accept.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public GoExpression getExpression() {
    // The expression is required, but the variable definition and the assignment token are absent
    // in a guard without a bound name, so those two getters may return null.
    return notNullChild(GoPsiTreeUtil.getChildOfType(this, GoExpression.class));
  }

  @Override
  @Nullable
  public GoVarDefinition getVarDefinition() {
    return GoPsiTreeUtil.getChildOfType(this, GoVarDefinition.class);
  }

  @Override
  @Nullable
  public PsiElement getVarAssign() {
    return findChildByType(GoTypes.VAR_ASSIGN);
  }
}
