/*
 * PSI node for the key of a composite-literal element, which can hold a field name, an expression
 * or a nested literal value, each found as a child of that kind.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoExpression;
import com.selradex.psi.GoFieldName;
import com.selradex.psi.GoKey;
import com.selradex.psi.GoLiteralValue;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoKeyImpl extends GoCompositeElementImpl implements GoKey {
  public GoKeyImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitKey(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Dispatches to visitKey for GoVisitorBase visitors; others take the superclass path.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public GoExpression getExpression() {
    return GoPsiTreeUtil.getChildOfType(this, GoExpression.class);
  }

  @Override
  @Nullable
  public GoFieldName getFieldName() {
    // Each of the three getters returns null when the key has no child of that kind, so callers
    // must check which one is present.
    return GoPsiTreeUtil.getChildOfType(this, GoFieldName.class);
  }

  @Override
  @Nullable
  public GoLiteralValue getLiteralValue() {
    return GoPsiTreeUtil.getChildOfType(this, GoLiteralValue.class);
  }
}
