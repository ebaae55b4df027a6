/*
 * PSI node for a const declaration: the const keyword, optional parentheses and its specs.
 * getSpecList returns the same specs as getConstSpecList, so code written against declarations
 * with specs in general can handle const groups the same way.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoConstDeclaration;
import com.selradex.psi.GoConstSpec;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoConstDeclarationImpl extends GoCompositeElementImpl implements GoConstDeclaration {
  public GoConstDeclarationImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitConstDeclaration(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<GoConstSpec> getConstSpecList() {
    // Specs come in source order: const (a = 1; b = 2) gives two, and a bare const x = 1 gives
    // one.
    return GoPsiTreeUtil.getChildrenOfTypeAsList(this, GoConstSpec.class);
  }

  @Override
  @NotNull
  public PsiElement getConst() {
    return notNullChild(findChildByType(GoTypes.CONST));
  }

  @Override
  @Nullable
  public PsiElement getLparen() {
    // Both parentheses are null in the single-spec form const x = 1 and present in a grouped form.
    return findChildByType(GoTypes.LPAREN);
  }

  @Override
  @Nullable
  public PsiElement getRparen() {
    return findChildByType(GoTypes.RPAREN);
  }

  @Override
  @NotNull
  public List<GoConstSpec> getSpecList() {
    // Same list as getConstSpecList, built by a fresh lookup each time.
    return getConstSpecList();
  }
}
