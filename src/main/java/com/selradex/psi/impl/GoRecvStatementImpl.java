/*
 * The PSI element for the receive statement of a select case, for example the v, ok := <-ch of a
 * case, stored as a variable spec with its own stub type. GoReference makes the variables it
 * defines visible inside the comm clause, and it types the first variable as the channel's element
 * type. The received expression and the expression lists come from GoPsiImplUtil. The block and
 * declaration accessors it must implement always return null.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoBlock;
import com.selradex.psi.GoConstDeclaration;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoRecvStatement;
import com.selradex.psi.GoTypeDeclaration;
import com.selradex.psi.GoVarDeclaration;
import com.selradex.psi.GoVisitorBase;
import com.selradex.stubs.GoVarSpecStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoRecvStatementImpl extends GoVarSpecImpl implements GoRecvStatement {
  public GoRecvStatementImpl(GoVarSpecStub stub, IStubElementType type) {
    super(stub, type);
  }

  public GoRecvStatementImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitRecvStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // A GoVisitorBase gets visitRecvStatement; other visitors use the superclass behaviour.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public PsiElement getVarAssign() {
    return findChildByType(GoTypes.VAR_ASSIGN);
  }

  @Override
  @Nullable
  public GoExpression getRecvExpression() {
    // GoReference.typeOfDeclaration takes this expression's channel type to type the statement's
    // first variable.
    return GoPsiImplUtil.getRecvExpression(this);
  }

  @Override
  @NotNull
  public List<GoExpression> getLeftExpressionsList() {
    return GoPsiImplUtil.getLeftExpressionsList(this);
  }

  @Override
  @NotNull
  public List<GoExpression> getRightExpressionsList() {
    return GoPsiImplUtil.getRightExpressionsList(this);
  }

  @Override
  @Nullable
  public GoBlock getBlock() {
    // A receive statement holds no block and no nested const, type or var declaration, so each of
    // these four accessors returns null.
    return null;
  }

  @Override
  @Nullable
  public GoConstDeclaration getConstDeclaration() {
    return null;
  }

  @Override
  @Nullable
  public GoTypeDeclaration getTypeDeclaration() {
    return null;
  }

  @Override
  @Nullable
  public GoVarDeclaration getVarDeclaration() {
    return null;
  }
}
