/*
 * PSI type node for a map type, created from a stub or from the tree. The key and value types are
 * both GoType children, read through the stub when one exists. GoPsiImplUtil picks the key and the
 * value out of them, and the brackets and map keyword are read from the parsed tokens.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoMapType;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoType;
import com.selradex.psi.GoVisitorBase;
import com.selradex.stubs.GoTypeStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoMapTypeImpl extends GoTypeImpl implements GoMapType {
  public GoMapTypeImpl(GoTypeStub stub, IStubElementType type) {
    super(stub, type);
  }

  public GoMapTypeImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitMapType(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Dispatches to visitMapType for GoVisitorBase visitors; others fall back to the generic path.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<GoType> getTypeList() {
    // Holds both the key and the value type node, so for map[string]int it yields the string and
    // the int type; use getKeyType and getValueType rather than indexing this list.
    return GoPsiTreeUtil.getStubChildrenOfTypeAsList(this, GoType.class);
  }

  @Override
  @Nullable
  public PsiElement getLbrack() {
    // The brackets are nullable because the tree can lack them, while the map keyword is treated
    // as required.
    return findChildByType(GoTypes.LBRACK);
  }

  @Override
  @Nullable
  public PsiElement getRbrack() {
    return findChildByType(GoTypes.RBRACK);
  }

  @Override
  @NotNull
  public PsiElement getMap() {
    return notNullChild(findChildByType(GoTypes.MAP));
  }

  @Override
  @Nullable
  public GoType getKeyType() {
    // Either side may be null when GoPsiImplUtil cannot find that type among the children.
    return GoPsiImplUtil.getKeyType(this);
  }

  @Override
  @Nullable
  public GoType getValueType() {
    return GoPsiImplUtil.getValueType(this);
  }
}
