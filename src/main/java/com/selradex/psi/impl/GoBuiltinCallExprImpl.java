/*
 * PSI node for a call parsed with a builtin argument list: a required callee reference plus an
 * optional argument list. Go visitors get the typed visitBuiltinCallExpr callback through the
 * accept pair, and other visitors fall back to the inherited handling. Whether the callee really
 * is a builtin is computed in GoPsiImplUtil, not stored on the node.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoBuiltinArgumentList;
import com.selradex.psi.GoBuiltinCallExpr;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoReferenceExpression;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoBuiltinCallExprImpl extends GoExpressionImpl implements GoBuiltinCallExpr {
  public GoBuiltinCallExprImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitBuiltinCallExpr(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Double dispatch: a Go visitor is routed to its typed callback, and any other visitor takes
    // the platform's generic path.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public GoBuiltinArgumentList getBuiltinArgumentList() {
    // Null when the call has no builtin argument list child, so callers must check it before
    // reading arguments.
    return GoPsiTreeUtil.getChildOfType(this, GoBuiltinArgumentList.class);
  }

  @Override
  @NotNull
  public GoReferenceExpression getReferenceExpression() {
    return notNullChild(GoPsiTreeUtil.getChildOfType(this, GoReferenceExpression.class));
  }

  @Override
  @NotNull
  public GoExpression getExpression() {
    // Returns the callee reference, so generic code that asks for the expression gets the called
    // name.
    return getReferenceExpression();
  }

  @Override
  public boolean isTrulyBuiltin() {
    return GoPsiImplUtil.isTrulyBuiltin(this);
  }
}
