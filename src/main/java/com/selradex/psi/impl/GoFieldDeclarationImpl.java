/*
 * Stub-backed PSI node for a Go struct field declaration. The anonymous field, the named field
 * definitions and the field type are found through stub-aware child queries. The tag is found with
 * a plain child lookup, and its text is built by GoPsiImplUtil. Both accept overloads send Go
 * visitors to visitFieldDeclaration.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoAnonymousFieldDefinition;
import com.selradex.psi.GoFieldDeclaration;
import com.selradex.psi.GoFieldDefinition;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoTag;
import com.selradex.psi.GoType;
import com.selradex.psi.GoVisitorBase;
import com.selradex.stubs.GoFieldDeclarationStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoFieldDeclarationImpl extends GoStubbedElementImpl<GoFieldDeclarationStub> implements GoFieldDeclaration {
  /**
   * Used when the element is created from an index stub rather than from a parsed AST node.
   */
  public GoFieldDeclarationImpl(GoFieldDeclarationStub stub, IStubElementType type) {
    super(stub, type);
  }

  public GoFieldDeclarationImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitFieldDeclaration(this);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Nullable
  @Override
  public GoAnonymousFieldDefinition getAnonymousFieldDefinition() {
    return GoPsiTreeUtil.getStubChildOfType(this, GoAnonymousFieldDefinition.class);
  }

  @NotNull
  @Override
  public List<GoFieldDefinition> getFieldDefinitionList() {
    return GoPsiTreeUtil.getStubChildrenOfTypeAsList(this, GoFieldDefinition.class);
  }

  @Nullable
  @Override
  public GoTag getTag() {
    // Unlike the other getters, this uses getChildOfType rather than the stub-aware variant.
    return GoPsiTreeUtil.getChildOfType(this, GoTag.class);
  }

  @Nullable
  @Override
  public GoType getType() {
    return GoPsiTreeUtil.getStubChildOfType(this, GoType.class);
  }

  @Nullable
  @Override
  public String getTagText() {
    return GoPsiImplUtil.getTagText(this);
  }
}
