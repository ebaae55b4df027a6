/*
 * PSI node for a statement block whose constructor takes an element type and text and passes them
 * to GoLazyBlockImpl instead of taking an ASTNode. It dispatches to visitBlock, lists its
 * statement children and answers true to shouldGoDeeper.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoBlock;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoStatement;
import com.selradex.psi.GoVisitorBase;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A brace-delimited block; the node is its own PSI element (see GoTypes.BLOCK).
 */
public class GoBlockImpl extends GoLazyBlockImpl implements GoBlock {
  public GoBlockImpl(@NotNull IElementType type, @Nullable CharSequence text) {
    super(type, text);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitBlock(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<GoStatement> getStatementList() {
    // Returns only the statements that are direct children, in source order; statements nested
    // inside them are not included.
    return GoPsiTreeUtil.getChildrenOfTypeAsList(this, GoStatement.class);
  }

  @Override
  public boolean shouldGoDeeper() {
    // Returns true, the opposite of GoVarOrConstSpecImpl, which returns false.
    return true;
  }
}
