/*
 * Represents a Go package clause such as "package foo". The keyword and the name are found among
 * the child tokens. Name lookup, canonical path and renaming go to GoPsiImplUtil. When a stub is
 * present the name comes from the stub, so reading it needs no parse tree.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoPackageClause;
import com.selradex.psi.GoVisitorBase;
import com.selradex.stubs.GoPackageClauseStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoPackageClauseImpl extends GoStubbedElementImpl<GoPackageClauseStub> implements GoPackageClause {
  public GoPackageClauseImpl(GoPackageClauseStub stub, IStubElementType type) {
    super(stub, type);
  }

  public GoPackageClauseImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitPackageClause(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Go visitors get the specific visitPackageClause callback; any other visitor goes to the
    // generic handling of the superclass.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public PsiElement getPackage() {
    return notNullChild(findChildByType(GoTypes.PACKAGE));
  }

  @Override
  @Nullable
  public PsiElement getIdentifier() {
    return findChildByType(GoTypes.IDENTIFIER);
  }

  @Override
  @Nullable
  public String getName() {
    // Uses the stub's stored name when there is one, else the identifier's text; returns null when
    // the clause has no identifier yet.
    return GoPsiImplUtil.getName(this);
  }

  @Override
  @Nullable
  public String getCanonicalPath() {
    // Reads the comment that follows the clause on the same line, skipping whitespace without a
    // line break: "package foo // import \"example.com/foo\"" gives "example.com/foo". Any other
    // sibling, or a line break, gives null.
    return GoPsiImplUtil.getCanonicalPath(this);
  }

  @Override
  @NotNull
  public PsiElement setName(@NotNull String name) {
    // Replaces only the identifier; with no identifier the tree is left as it is and the clause is
    // still returned.
    return GoPsiImplUtil.setName(this, name);
  }
}
