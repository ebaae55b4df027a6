/*
 * A var declaration node that gives its var specs, the var keyword and the optional parentheses,
 * and hands spec insertion to GoPsiImplUtil.addSpec with itself as the target. getSpecList returns
 * the same list as getVarSpecList, so code written for declarations in general sees the var specs.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoVarDeclaration;
import com.selradex.psi.GoVarSpec;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoVarDeclarationImpl extends GoCompositeElementImpl implements GoVarDeclaration {
  public GoVarDeclarationImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitVarDeclaration(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Go visitors get visitVarDeclaration; other visitors take the generic path.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<GoVarSpec> getVarSpecList() {
    return GoPsiTreeUtil.getChildrenOfTypeAsList(this, GoVarSpec.class);
  }

  @Override
  @NotNull
  public PsiElement getVar() {
    return notNullChild(findChildByType(GoTypes.VAR));
  }

  @Override
  @Nullable
  public PsiElement getLparen() {
    // Null when no left parenthesis token is a direct child; the same holds for the right one
    // below.
    return findChildByType(GoTypes.LPAREN);
  }

  @Override
  @Nullable
  public PsiElement getRparen() {
    return findChildByType(GoTypes.RPAREN);
  }

  @Override
  @NotNull
  public List<GoVarSpec> getSpecList() {
    return getVarSpecList();
  }

  @Override
  @NotNull
  public GoVarSpec addSpec(@NotNull String name, @Nullable String type, @Nullable String value, @Nullable GoVarSpec specAnchor) {
    // The optional anchor is passed on unchanged, and GoPsiImplUtil decides where the new spec
    // goes relative to it.
    return GoPsiImplUtil.addSpec(this, name, type, value, specAnchor);
  }
}
