/*
 * Common statement element that the concrete statement classes extend. Its getters each return the
 * first child of one kind, a block or a const, type or var declaration, or null when there is
 * none. Every statement subclass shown overrides accept, so only a plain GoStatementImpl node
 * reaches visitStatement.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoBlock;
import com.selradex.psi.GoConstDeclaration;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoStatement;
import com.selradex.psi.GoTypeDeclaration;
import com.selradex.psi.GoVarDeclaration;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of all statements; as a node of its own it is a declaration or a nested block used as a statement.
 */
public class GoStatementImpl extends GoCompositeElementImpl implements GoStatement {
  public GoStatementImpl(ASTNode node) {
    super(node);
  }

  /**
   * Overridden by each statement subclass shown, so a call landing here means the node is a plain
   * statement.
   */
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Go visitors get visitStatement; any other visitor goes on to GoCompositeElementImpl.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public GoBlock getBlock() {
    // A nested block used as a statement; null for the declaration forms.
    return GoPsiTreeUtil.getChildOfType(this, GoBlock.class);
  }

  @Override
  @Nullable
  public GoConstDeclaration getConstDeclaration() {
    // Null unless the statement wraps a const declaration; the type and var getters below work the
    // same way.
    return GoPsiTreeUtil.getChildOfType(this, GoConstDeclaration.class);
  }

  @Override
  @Nullable
  public GoTypeDeclaration getTypeDeclaration() {
    return GoPsiTreeUtil.getChildOfType(this, GoTypeDeclaration.class);
  }

  @Override
  @Nullable
  public GoVarDeclaration getVarDeclaration() {
    return GoPsiTreeUtil.getChildOfType(this, GoVarDeclaration.class);
  }
}
