/*
 * Type node for a type spec such as "type T string" or the alias form "type T = string". It
 * inherits type behaviour from GoTypeImpl and adds the identifier, the optional assign token and
 * the specified type as children. Visitor dispatch goes to visitSpecType.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoSpecType;
import com.selradex.psi.GoType;
import com.selradex.psi.GoVisitorBase;
import com.selradex.stubs.GoTypeStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoSpecTypeImpl extends GoTypeImpl implements GoSpecType {
  public GoSpecTypeImpl(GoTypeStub stub, IStubElementType nodeType) {
    super(stub, nodeType);
  }

  public GoSpecTypeImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitSpecType(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  /** As a type, the spec reads as its name: "T" rather than "T string". */
  @Override
  public String getText() {
    return getIdentifier().getText();
  }

  @Override
  @Nullable
  public GoType getType() {
    // The specified type after the name, such as string in "type T string"; null when no type
    // child is present.
    return GoPsiTreeUtil.getStubChildOfType(this, GoType.class);
  }

  @Override
  @Nullable
  public PsiElement getAssign() {
    // Non-null only in the alias form, where "=" sits between the name and the type.
    return findChildByType(GoTypes.ASSIGN);
  }

  @Override
  @NotNull
  public PsiElement getIdentifier() {
    // A spec always names its type, so a missing identifier fails here instead of breaking the
    // @NotNull contract.
    return notNullChild(findChildByType(GoTypes.IDENTIFIER));
  }
}
