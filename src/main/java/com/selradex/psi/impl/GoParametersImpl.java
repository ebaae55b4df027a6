/*
 * Represents a parenthesized parameter list. Its stub holds no data of its own, so every answer
 * comes from its child declarations. getDefinitionList flattens all names in written order, and
 * getDefinitionByIndex maps a call argument's position to the parameter that receives it.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoParamDefinition;
import com.selradex.psi.GoParameterDeclaration;
import com.selradex.psi.GoParameters;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoVisitorBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.EmptyStub;
import com.intellij.psi.stubs.IStubElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoParametersImpl extends GoStubbedElementImpl<EmptyStub<GoParameters>> implements GoParameters {
  public GoParametersImpl(EmptyStub<GoParameters> stub, IStubElementType type) {
    super(stub, type);
  }

  public GoParametersImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitParameters(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<GoParameterDeclaration> getParameterDeclarationList() {
    return GoPsiTreeUtil.getStubChildrenOfTypeAsList(this, GoParameterDeclaration.class);
  }

  @Override
  @NotNull
  public PsiElement getLparen() {
    return notNullChild(findChildByType(GoTypes.LPAREN));
  }

  @Override
  @Nullable
  public PsiElement getRparen() {
    // The closing parenthesis may be absent while a signature is still being typed.
    return findChildByType(GoTypes.RPAREN);
  }

  @Override
  @NotNull
  public List<GoParamDefinition> getDefinitionList() {
    // "(a, b int, c string)" gives [a, b, c]; a declaration with no names adds nothing. The list
    // is rebuilt on each call.
    return GoPsiImplUtil.getDefinitionList(this);
  }

  @Override
  @Nullable
  public GoParamDefinition getDefinitionByIndex(int index) {
    // A negative index gives null, and an index inside the list gives that definition. Past the
    // end, the last definition is returned only if it is variadic: for "(f string, xs ...int)",
    // index 4 gives xs, but for "(f string)" it gives null.
    return GoPsiImplUtil.getDefinitionByIndex(this, index);
  }
}
