/*
 * List of the types that make up a constraint, with getType_ as a shortcut for the first one, or
 * null when the list is empty.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeConstraints;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoTypeConstraintsImpl extends GoCompositeElementImpl implements GoTypeConstraints {
  public GoTypeConstraintsImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitTypeConstraints(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Go visitors get visitTypeConstraints; any other visitor goes on to the superclass.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<GoType> getTypeList() {
    // Every GoType child in written order.
    return GoPsiTreeUtil.getChildrenOfTypeAsList(this, GoType.class);
  }

  @Override
  @Nullable
  public GoType getType_() {
    // The first of getTypeList, or null when there is none.
    return ContainerUtil.getFirstItem(getTypeList());
  }
}
