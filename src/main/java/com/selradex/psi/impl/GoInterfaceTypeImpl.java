/*
 * PSI node for an interface type, created either from an index stub or from a parsed tree node.
 * Method specs are read through the stub-aware lookup, so they are available without the full
 * tree. Type constraints, braces and the interface keyword need the parsed children. The method
 * lists and base type references are computed by GoPsiImplUtil from this node.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoInterfaceType;
import com.selradex.psi.GoMethodSpec;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoTypeConstraints;
import com.selradex.psi.GoTypeReferenceExpression;
import com.selradex.psi.GoVisitorBase;
import com.selradex.stubs.GoTypeStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoInterfaceTypeImpl extends GoTypeImpl implements GoInterfaceType {
  public GoInterfaceTypeImpl(GoTypeStub stub, IStubElementType type) {
    super(stub, type);
  }

  public GoInterfaceTypeImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitInterfaceType(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Only GoVisitorBase visitors know visitInterfaceType; any other visitor gets the generic
    // PsiElement handling from the superclass.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<GoMethodSpec> getMethodSpecList() {
    // Uses the stub tree when a stub is attached, so this works on indexed files without building
    // the AST.
    return GoPsiTreeUtil.getStubChildrenOfTypeAsList(this, GoMethodSpec.class);
  }

  @Override
  @NotNull
  public List<GoTypeConstraints> getTypeConstraintsList() {
    return GoPsiTreeUtil.getChildrenOfTypeAsList(this, GoTypeConstraints.class);
  }

  @Override
  @Nullable
  public PsiElement getLbrace() {
    // Both braces are nullable because the tree can lack them, while the interface keyword is
    // treated as always present.
    return findChildByType(GoTypes.LBRACE);
  }

  @Override
  @Nullable
  public PsiElement getRbrace() {
    return findChildByType(GoTypes.RBRACE);
  }

  @Override
  @NotNull
  public PsiElement getInterface() {
    return notNullChild(findChildByType(GoTypes.INTERFACE));
  }

  @Override
  @NotNull
  public List<GoMethodSpec> getAllMethods() {
    // These derived views come from GoPsiImplUtil walking this node, whereas getMethodSpecList
    // returns the raw method spec children.
    return GoPsiImplUtil.getAllMethods(this);
  }

  @Override
  @NotNull
  public List<GoMethodSpec> getMethods() {
    return GoPsiImplUtil.getMethods(this);
  }

  @Override
  @NotNull
  public List<GoTypeReferenceExpression> getBaseTypesReferences() {
    return GoPsiImplUtil.getBaseTypesReferences(this);
  }
}
