/*
 * Shared behaviour for named Go elements: name, visibility, qualified name, use scope, text
 * offset, renaming and type. Reads prefer an attached stub, so indexed code can answer without
 * parsing. Otherwise they fall back to the identifier that subclasses supply through
 * getIdentifier. Type queries go from getGoType to getGoTypeInner, which by default looks for a
 * sibling type and is overridden by subclasses.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.GoFunctionLit;
import com.selradex.psi.GoFunctionOrMethodDeclaration;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoType;
import com.selradex.stubs.GoNamedStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the Go elements that introduce a name. The name is read from the stub when there is one,
 * else from the identifier in the tree.
 */
public abstract class GoNamedElementImpl<T extends GoNamedStub<?>> extends GoStubbedElementImpl<T> implements GoNamedElement {
  public GoNamedElementImpl(@NotNull T stub, @NotNull IStubElementType nodeType) {
    super(stub, nodeType);
  }

  public GoNamedElementImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public boolean isPublic() {
    T stub = getStub();
    // With a stub, the visibility stored at indexing time is used; otherwise GoPsiImplUtil judges
    // it from the name, which may be null.
    return stub != null ? stub.isPublic() : GoPsiImplUtil.isPublic(getName());
  }

  @Nullable
  @Override
  public PsiElement getNameIdentifier() {
    return getIdentifier();
  }

  @Nullable
  @Override
  public String getName() {
    T stub = getStub();
    // Stub first to avoid loading the AST; null when there is neither a stub nor an identifier.
    if (stub != null) return stub.getName();
    PsiElement identifier = getIdentifier();
    return identifier != null ? identifier.getText() : null;
  }

  @Nullable
  @Override
  public String getQualifiedName() {
    String name = getName();
    // Without a name there is nothing to qualify; otherwise the containing file's package name and
    // the name are joined by getFqn.
    if (name == null) return null;
    String packageName = getContainingFile().getPackageName();
    return GoPsiImplUtil.getFqn(packageName, name);
  }

  /**
   * A name declared inside a function (a local, a parameter, a result) is used only within that
   * function; a package-level name anywhere.
   */
  @NotNull
  @Override
  public SearchScope getUseScope() {
    // The nearest enclosing function declaration or function literal bounds the scope, so a
    // variable inside a closure is searched only within that closure; package-level names keep the
    // superclass scope.
    PsiElement function = PsiTreeUtil.getParentOfType(this, GoFunctionOrMethodDeclaration.class, GoFunctionLit.class);
    return function != null ? new LocalSearchScope(function) : super.getUseScope();
  }

  @Override
  public int getTextOffset() {
    PsiElement identifier = getIdentifier();
    // Points at the name rather than the start of the whole declaration, and falls back to the
    // element's own offset when there is no identifier.
    return identifier != null ? identifier.getTextOffset() : super.getTextOffset();
  }

  @Override
  public PsiElement setName(@NotNull String newName) throws IncorrectOperationException {
    PsiElement identifier = getIdentifier();
    // Only a real IDENTIFIER token is replaced; a missing identifier or one of another element
    // type leaves the tree as is, and the element is still returned.
    if (identifier != null && identifier.getNode().getElementType() == GoTypes.IDENTIFIER) {
      identifier.replace(GoElementFactory.createIdentifierFromText(getProject(), newName));
    }
    return this;
  }

  @Nullable
  @Override
  public GoType getGoType(@Nullable ResolveState context) {
    // All type queries pass through getGoTypeInner, so a subclass overrides that one method.
    return getGoTypeInner(context);
  }

  /**
   * The type written for this name; overridden by the kinds of names that have one.
   */
  @Nullable
  public GoType getGoTypeInner(@Nullable ResolveState context) {
    return findSiblingType();
  }

  @Nullable
  @Override
  public GoType findSiblingType() {
    return GoPsiImplUtil.findSiblingType(this);
  }

  @Override
  public boolean isBlank() {
    // Decided from the name alone by GoPsiImplUtil, so it follows the stub name when one exists.
    return GoPsiImplUtil.isBlank(getName());
  }

  @Override
  public boolean isDeprecated() {
    return GoPsiImplUtil.isDeprecated(this);
  }

  @Override
  public boolean shouldGoDeeper() {
    return false;
  }
}
