/*
 * Represents one group of a parameter list: names sharing one type, optionally marked with "...".
 * In "a, b int" there are two definitions; a type written alone, as in "func(int)", has none.
 * GoParametersImpl concatenates these groups, and arity counting treats a group without names as
 * one parameter.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoParamDefinition;
import com.selradex.psi.GoParameterDeclaration;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoType;
import com.selradex.psi.GoVisitorBase;
import com.selradex.stubs.GoParameterDeclarationStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoParameterDeclarationImpl extends GoStubbedElementImpl<GoParameterDeclarationStub> implements GoParameterDeclaration {
  public GoParameterDeclarationImpl(GoParameterDeclarationStub stub, IStubElementType type) {
    super(stub, type);
  }

  public GoParameterDeclarationImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitParameterDeclaration(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<GoParamDefinition> getParamDefinitionList() {
    // Collected as stub children, so the names are available without a parse tree; the list is
    // empty for a group without names.
    return GoPsiTreeUtil.getStubChildrenOfTypeAsList(this, GoParamDefinition.class);
  }

  @Override
  @NotNull
  public GoType getType() {
    // The shared type; for "...int" this is the written element type int, not a slice.
    return notNullChild(GoPsiTreeUtil.getStubChildOfType(this, GoType.class));
  }

  @Override
  @Nullable
  public PsiElement getTripleDot() {
    return findChildByType(GoTypes.TRIPLE_DOT);
  }

  @Override
  public boolean isVariadic() {
    // Reads the variadic flag from the stub when present, else checks for the "..." token, so the
    // stub builder must record the same fact.
    return GoPsiImplUtil.isVariadic(this);
  }
}
