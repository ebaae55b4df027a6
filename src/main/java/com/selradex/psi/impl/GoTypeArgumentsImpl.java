/*
 * Bracketed type argument list after a generic type name, such as [string, int].
 * GoTypeInference.getTypeArgumentsMap pairs getTypeList with the generic type's parameters by
 * position. Only the opening bracket is required, and getType is the first listed type or null for
 * an empty list.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeArguments;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoTypeArgumentsImpl extends GoCompositeElementImpl implements GoTypeArguments {
  public GoTypeArgumentsImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitTypeArguments(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Go visitors get visitTypeArguments; any other visitor goes on to the superclass.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<GoType> getTypeList() {
    // Types in written order, which the positional pairing in GoTypeInference depends on.
    return GoPsiTreeUtil.getChildrenOfTypeAsList(this, GoType.class);
  }

  @Override
  @NotNull
  public PsiElement getLbrack() {
    return notNullChild(findChildByType(GoTypes.LBRACK));
  }

  @Override
  @Nullable
  public PsiElement getRbrack() {
    // Nullable, unlike the opening bracket.
    return findChildByType(GoTypes.RBRACK);
  }

  @Override
  @Nullable
  public GoType getType() {
    // The first of getTypeList, or null when it is empty.
    return ContainerUtil.getFirstItem(getTypeList());
  }
}
