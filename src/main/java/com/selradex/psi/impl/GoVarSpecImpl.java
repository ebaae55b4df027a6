/*
 * A var spec node: the definitions it introduces, an optional type, an optional assign token and
 * the expressions after it. The definitions and the type are looked up through GoPsiTreeUtil's
 * stub-child helpers, while the expressions are read from plain tree children. getDefinitionList
 * returns the same list as getVarDefinitionList, for code written against the generic spec base
 * class.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoType;
import com.selradex.psi.GoVarDefinition;
import com.selradex.psi.GoVarOrConstSpecImpl;
import com.selradex.psi.GoVarSpec;
import com.selradex.psi.GoVisitorBase;
import com.selradex.stubs.GoVarSpecStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoVarSpecImpl extends GoVarOrConstSpecImpl<GoVarDefinition, GoVarSpecStub> implements GoVarSpec {
  public GoVarSpecImpl(GoVarSpecStub stub, IStubElementType type) {
    super(stub, type);
  }

  public GoVarSpecImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitVarSpec(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Go visitors get visitVarSpec; others take the generic path.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<GoVarDefinition> getVarDefinitionList() {
    return GoPsiTreeUtil.getStubChildrenOfTypeAsList(this, GoVarDefinition.class);
  }

  @Override
  @NotNull
  public List<GoExpression> getExpressionList() {
    return GoPsiTreeUtil.getChildrenOfTypeAsList(this, GoExpression.class);
  }

  @Override
  @Nullable
  public GoType getType() {
    // Null when the spec has no type child.
    return GoPsiTreeUtil.getStubChildOfType(this, GoType.class);
  }

  @Override
  @Nullable
  public PsiElement getAssign() {
    // Null when no assign token is a direct child of this spec.
    return findChildByType(GoTypes.ASSIGN);
  }

  @Override
  @NotNull
  public List<GoVarDefinition> getDefinitionList() {
    return getVarDefinitionList();
  }
}
