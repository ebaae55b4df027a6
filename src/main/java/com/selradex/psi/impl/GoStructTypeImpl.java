/*
 * Stub-backed type element for a struct type: the struct keyword, optional braces and the field
 * declarations. Field declarations are read with getStubChildrenOfTypeAsList, and
 * getFieldDefinitions turns them into named elements through GoPsiImplUtil.
 * GoTypeInference.presentableText treats a line break directly inside this type as a field
 * separator when rendering it on one line.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoFieldDeclaration;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoStructType;
import com.selradex.psi.GoVisitorBase;
import com.selradex.stubs.GoTypeStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoStructTypeImpl extends GoTypeImpl implements GoStructType {
  public GoStructTypeImpl(GoTypeStub stub, IStubElementType type) {
    // Used when the element is built from its GoTypeStub instead of a parsed node.
    super(stub, type);
  }

  public GoStructTypeImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitStructType(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Go visitors get visitStructType; any other visitor goes on to GoTypeImpl.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<GoFieldDeclaration> getFieldDeclarationList() {
    // Empty for struct{}; read through the stub-aware list lookup, matching the stub constructor.
    return GoPsiTreeUtil.getStubChildrenOfTypeAsList(this, GoFieldDeclaration.class);
  }

  @Override
  @Nullable
  public PsiElement getLbrace() {
    // Nullable, like the closing brace, so callers must handle a body whose braces are absent.
    return findChildByType(GoTypes.LBRACE);
  }

  @Override
  @Nullable
  public PsiElement getRbrace() {
    return findChildByType(GoTypes.RBRACE);
  }

  @Override
  @NotNull
  public PsiElement getStruct() {
    // The keyword getter is declared @NotNull and goes through notNullChild.
    return notNullChild(findChildByType(GoTypes.STRUCT));
  }

  @Override
  @NotNull
  public List<GoNamedElement> getFieldDefinitions() {
    // A list of named elements computed by GoPsiImplUtil from the declarations, not a child
    // lookup.
    return GoPsiImplUtil.getFieldDefinitions(this);
  }
}
