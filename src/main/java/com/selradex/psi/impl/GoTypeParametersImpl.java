/*
 * Represents the bracketed type parameter clause of a declaration. It keeps an empty stub, so the
 * node sits in the stub tree but stores no data of its own. Definitions are fetched through the
 * stub-aware child lookup, while constraints, brackets and visitor dispatch work on the element's
 * children directly.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoTypeConstraints;
import com.selradex.psi.GoTypeParamDefinition;
import com.selradex.psi.GoTypeParameters;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.EmptyStub;
import com.intellij.psi.stubs.IStubElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoTypeParametersImpl extends GoStubbedElementImpl<EmptyStub<GoTypeParameters>> implements GoTypeParameters {
  public GoTypeParametersImpl(EmptyStub<GoTypeParameters> stub, IStubElementType type) {
    super(stub, type);
  }

  public GoTypeParametersImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitTypeParameters(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<GoTypeParamDefinition> getTypeParamDefinitionList() {
    // Uses the stub-aware helper, unlike the constraint list below, so the definitions can be
    // listed from the stub tree as well as the AST.
    return GoPsiTreeUtil.getStubChildrenOfTypeAsList(this, GoTypeParamDefinition.class);
  }

  @Override
  @NotNull
  public List<GoTypeConstraints> getTypeConstraintsList() {
    return GoPsiTreeUtil.getChildrenOfTypeAsList(this, GoTypeConstraints.class);
  }

  @Override
  @NotNull
  public PsiElement getLbrack() {
    return notNullChild(findChildByType(GoTypes.LBRACK));
  }

  @Override
  @Nullable
  public PsiElement getRbrack() {
    // Only the opening bracket is declared non-null. This returns null when no RBRACK child is
    // found, so callers must check the result.
    return findChildByType(GoTypes.RBRACK);
  }
}
