// Stand-in for the host platform: the common base of the PSI element, file and directory classes; it implements every PsiElement method on the class, by the interface's default.
package com.intellij.psi.impl;

import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.source.tree.SharedPsiImpl;
import com.intellij.psi.scope.PsiScopeProcessor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Sub-interfaces of PsiElement (the plug-in's PSI interfaces) may redeclare PsiElement methods, which hides the
 * interface defaults; so the subclasses need these methods on a class.
 */
public abstract class ElementBase extends UserDataHolderBase implements PsiElement {
  @Nullable
  protected <T> T findChildByClass(@NotNull Class<T> aClass) {
    return SharedPsiImpl.findChildByClass(this, aClass);
  }

  // ---- the PsiElement API, implemented by the class (sub-interfaces of PsiElement may redeclare these methods)

  @Override
  public boolean processDeclarations(@NotNull PsiScopeProcessor processor,
                                      @NotNull ResolveState state,
                                      @Nullable PsiElement lastParent,
                                      @NotNull PsiElement place) {
    return PsiElement.super.processDeclarations(processor, state, lastParent, place);
  }
}
