/*
 * Go type declaration element, built either from an index stub or from a parse-tree node. Visitor
 * dispatch sends GoVisitorBase visitors to visitTypeSpec and hands every other visitor to the
 * superclass. The name identifier is taken from the GoSpecType child. Type, method and alias
 * queries delegate to GoPsiImplUtil with this element as the argument.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoMethodDeclaration;
import com.selradex.psi.GoNamedSignatureOwner;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoSpecType;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.GoVisitorBase;
import com.selradex.stubs.GoTypeSpecStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveState;
import com.intellij.psi.stubs.IStubElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoTypeSpecImpl extends GoNamedElementImpl<GoTypeSpecStub> implements GoTypeSpec {
  /**
   * Stub-based constructor; the second constructor builds the same element from a parsed node.
   */
  public GoTypeSpecImpl(GoTypeSpecStub stub, IStubElementType type) {
    super(stub, type);
  }

  public GoTypeSpecImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitTypeSpec(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Go-specific visitors get the typed visitTypeSpec callback, while generic PSI visitors fall
    // back to the inherited behavior.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public GoSpecType getSpecType() {
    // getIdentifier depends on this lookup, so the element's name is whatever identifier its
    // GoSpecType child holds.
    return notNullChild(GoPsiTreeUtil.getStubChildOfType(this, GoSpecType.class));
  }

  @Override
  @NotNull
  public PsiElement getIdentifier() {
    return getSpecType().getIdentifier();
  }

  @Override
  @Nullable
  public GoType getGoTypeInner(@Nullable ResolveState context) {
    // A null context is allowed and passed through unchanged.
    return GoPsiImplUtil.getGoTypeInner(this, context);
  }

  @Override
  @NotNull
  public List<GoMethodDeclaration> getMethods() {
    return GoPsiImplUtil.getMethods(this);
  }

  @Override
  @NotNull
  public List<GoNamedSignatureOwner> getAllMethods() {
    return GoPsiImplUtil.getAllMethods(this);
  }

  @Override
  public boolean isTypeAlias() {
    return GoPsiImplUtil.isTypeAlias(this);
  }

  @Override
  public boolean shouldGoDeeper() {
    return GoPsiImplUtil.shouldGoDeeper(this);
  }
}
