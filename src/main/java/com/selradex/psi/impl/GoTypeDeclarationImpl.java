/*
 * Tree element for a type declaration: the type keyword followed by one spec or a parenthesized
 * group of specs. The parentheses are nullable because the single-spec form has none. Removing a
 * spec is delegated to GoPsiImplUtil.deleteSpec, which receives both the declaration and the spec.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoTypeDeclaration;
import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoTypeDeclarationImpl extends GoCompositeElementImpl implements GoTypeDeclaration {
  public GoTypeDeclarationImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitTypeDeclaration(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Go visitors get visitTypeDeclaration; any other visitor goes on to the superclass.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<GoTypeSpec> getTypeSpecList() {
    // One spec for type T int, several for a parenthesized group, none for an empty group.
    return GoPsiTreeUtil.getChildrenOfTypeAsList(this, GoTypeSpec.class);
  }

  @Override
  @NotNull
  public PsiElement getType_() {
    // The keyword is declared @NotNull and is looked up through notNullChild.
    return notNullChild(findChildByType(GoTypes.TYPE_));
  }

  @Override
  @Nullable
  public PsiElement getLparen() {
    return findChildByType(GoTypes.LPAREN);
  }

  @Override
  @Nullable
  public PsiElement getRparen() {
    return findChildByType(GoTypes.RPAREN);
  }

  @Override
  public void deleteTypeSpec(@NotNull GoTypeSpec specToDelete) {
    // Delegated so spec removal is handled in one place for all declaration kinds that use
    // deleteSpec.
    GoPsiImplUtil.deleteSpec(this, specToDelete);
  }
}
