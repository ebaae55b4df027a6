/*
 * A tree node for one value that holds an expression or a literal value as a child. Each is
 * reached through its own getter, and visitor dispatch prefers the Go-specific visit method.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoExpression;
import com.selradex.psi.GoLiteralValue;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoValue;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoValueImpl extends GoCompositeElementImpl implements GoValue {
  public GoValueImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitValue(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Go visitors get visitValue; any other visitor goes through the generic element handling.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public GoExpression getExpression() {
    // Null when no child of this type is found.
    return GoPsiTreeUtil.getChildOfType(this, GoExpression.class);
  }

  @Override
  @Nullable
  public GoLiteralValue getLiteralValue() {
    return GoPsiTreeUtil.getChildOfType(this, GoLiteralValue.class);
  }
}
