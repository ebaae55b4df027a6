/*
 * PSI element for one const specification: the names it defines, an optional type, an optional
 * assign token and the value expressions. Definitions and the type are read through the stub-child
 * lookups, while expressions use a plain child lookup. getDefinitionList forwards to a shared
 * helper, as the generic var-or-const base expects.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoConstDefinition;
import com.selradex.psi.GoConstSpec;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoType;
import com.selradex.psi.GoVarOrConstSpecImpl;
import com.selradex.psi.GoVisitorBase;
import com.selradex.stubs.GoConstSpecStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoConstSpecImpl extends GoVarOrConstSpecImpl<GoConstDefinition, GoConstSpecStub> implements GoConstSpec {
  public GoConstSpecImpl(GoConstSpecStub stub, IStubElementType type) {
    super(stub, type);
  }

  public GoConstSpecImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitConstSpec(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @NotNull
  @Override
  public List<GoConstDefinition> getConstDefinitionList() {
    return GoPsiTreeUtil.getStubChildrenOfTypeAsList(this, GoConstDefinition.class);
  }

  @NotNull
  @Override
  public List<GoExpression> getExpressionList() {
    // Expressions are collected in child order, and a spec without values gives an empty list
    // rather than null.
    return GoPsiTreeUtil.getChildrenOfTypeAsList(this, GoExpression.class);
  }

  @Override
  @Nullable
  public GoType getType() {
    return GoPsiTreeUtil.getStubChildOfType(this, GoType.class);
  }

  @Override
  @Nullable
  public PsiElement getAssign() {
    return findChildByType(GoTypes.ASSIGN);
  }

  @NotNull
  @Override
  public List<GoConstDefinition> getDefinitionList() {
    return GoPsiImplUtil.getDefinitionList(this);
  }

}
