/*
 * Represents a list of Go types in the PSI tree. It can be built from an index stub or a parsed
 * AST node, sends Go visitors to visitTypeList, and returns its GoType children as a list.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeList;
import com.selradex.psi.GoVisitorBase;
import com.selradex.stubs.GoTypeStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GoTypeListImpl extends GoTypeImpl implements GoTypeList {
  public GoTypeListImpl(GoTypeStub stub, IStubElementType type) {
    super(stub, type);
  }

  public GoTypeListImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitTypeList(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Only a Go visitor gets the typed callback. Any other visitor falls back to the inherited
    // generic handling.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<GoType> getTypeList() {
    return GoPsiTreeUtil.getChildrenOfTypeAsList(this, GoType.class);
  }
}
