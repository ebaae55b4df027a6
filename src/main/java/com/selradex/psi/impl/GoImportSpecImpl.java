/*
 * Represents one Go import spec, built either from a stub or from a parsed AST node. The dot,
 * alias identifier and path literal are read straight from the element's children. Alias, path,
 * name, C-import detection, references, resolution to a directory and the path offset are all
 * handed to GoPsiImplUtil. Renaming either edits an alias or dot that already exists, or swaps the
 * whole spec for a newly built one.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoImportSpec;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoStringLiteral;
import com.selradex.psi.GoVisitorBase;
import com.selradex.stubs.GoImportSpecStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveState;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoImportSpecImpl extends GoNamedElementImpl<GoImportSpecStub> implements GoImportSpec {
  public GoImportSpecImpl(GoImportSpecStub stub, IStubElementType nodeType) {
    super(stub, nodeType);
  }

  public GoImportSpecImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoVisitorBase visitor) {
    visitor.visitImportSpec(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Go-specific visitors get visitImportSpec; any other visitor falls back to the generic PSI
    // visiting in the superclass.
    if (visitor instanceof GoVisitorBase) accept((GoVisitorBase)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public GoStringLiteral getStringLiteral() {
    // getChildOfType may find no literal; notNullChild is what stands behind the @NotNull promise
    // of this getter.
    return notNullChild(GoPsiTreeUtil.getChildOfType(this, GoStringLiteral.class));
  }

  @Override
  @Nullable
  public PsiElement getDot() {
    return findChildByType(GoTypes.DOT);
  }

  @Override
  @Nullable
  public PsiElement getIdentifier() {
    return findChildByType(GoTypes.IDENTIFIER);
  }

  /**
   * The superclass can only rename a name token that is already there, so a spec without an alias
   * or dot cannot be renamed in place.
   */
  @Override
  public PsiElement setName(@NotNull String newName) {
    // An import without an alias gains one: import "net/http" becomes import http "net/http".
    if (getIdentifier() != null || getDot() != null) return super.setName(newName);
    // PSI replace returns the element now in the tree, so callers get the new spec rather than
    // this one, which is no longer part of the tree.
    return replace(GoElementFactory.createImportSpec(getProject(), getPath(), newName));
  }

  @Override
  public String getAlias() {
    return GoPsiImplUtil.getAlias(this);
  }

  @Override
  public boolean isForSideEffects() {
    return GoPsiImplUtil.isForSideEffects(this);
  }

  @Override
  public boolean isDot() {
    return GoPsiImplUtil.isDot(this);
  }

  @Override
  @NotNull
  public String getPath() {
    return GoPsiImplUtil.getPath(this);
  }

  @Override
  public String getName() {
    return GoPsiImplUtil.getName(this);
  }

  @Override
  public boolean isCImport() {
    return GoPsiImplUtil.isCImport(this);
  }

  @Override
  @NotNull
  public PsiReference[] getReferences() {
    return GoPsiImplUtil.getReferences(this);
  }

  @Override
  @Nullable
  public PsiDirectory resolve(ResolveState state) {
    return GoPsiImplUtil.resolve(this, state);
  }

  @Override
  public int getPathOffset() {
    return GoPsiImplUtil.getPathOffset(this);
  }
}
