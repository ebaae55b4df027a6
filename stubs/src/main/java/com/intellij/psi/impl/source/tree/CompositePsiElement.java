// Stand-in for the host platform: a composite node that is its own PSI element.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import org.jetbrains.annotations.Nullable;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class CompositePsiElement extends CompositeElement implements PsiElement {
  public CompositePsiElement(@NotNull IElementType type) {
    super(type);
  }

  @Override
  public ASTNode getNode() {
    return this;
  }

  @NotNull
  @Override
  public PsiElement[] getChildren() {
    return getChildrenAsPsiElements(null, PsiElement.ARRAY_FACTORY);
  }

  @NotNull
  @Override
  public Language getLanguage() {
    return getElementType().getLanguage();
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + getElementType() + ")";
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
