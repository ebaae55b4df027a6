// Stand-in for the host platform: a token that is its own PSI element.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import org.jetbrains.annotations.Nullable;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class LeafPsiElement extends LeafElement implements PsiElement {
  public LeafPsiElement(@NotNull IElementType type, @NotNull CharSequence text) {
    super(type, text);
  }

  @Override
  public ASTNode getNode() {
    return this;
  }

  @Override
  public PsiElement getPsi() {
    return this;
  }

  @NotNull
  @Override
  public PsiElement[] getChildren() {
    return PsiElement.EMPTY_ARRAY;
  }

  @Override
  public PsiElement getFirstChild() {
    return null;
  }

  @Override
  public PsiElement getLastChild() {
    return null;
  }

  @NotNull
  @Override
  public Language getLanguage() {
    return getElementType().getLanguage();
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    visitor.visitElement(this);
  }

  @NotNull
  public IElementType getTokenType() {
    return getElementType();
  }

  @Override
  public String toString() {
    return "PsiElement(" + getElementType() + ")";
  }

  // ---- the PsiElement API, implemented by the class (sub-interfaces of PsiElement may redeclare these methods)

  @Override
  public boolean textMatches(@NotNull PsiElement element) {
    return PsiElement.super.textMatches(element);
  }

  @Override
  public boolean processDeclarations(@NotNull PsiScopeProcessor processor,
                                      @NotNull ResolveState state,
                                      @Nullable PsiElement lastParent,
                                      @NotNull PsiElement place) {
    return PsiElement.super.processDeclarations(processor, state, lastParent, place);
  }
}
