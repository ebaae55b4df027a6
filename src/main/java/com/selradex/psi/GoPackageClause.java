/*
 * Stub-backed package clause: the package keyword is required, while the identifier, name and
 * canonical path may be null.
 */
package com.selradex.psi;

import com.selradex.stubs.GoPackageClauseStub;
import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoPackageClause extends GoCompositeElement, StubBasedPsiElement<GoPackageClauseStub> {
  @NotNull
  PsiElement getPackage();

  @Nullable
  PsiElement getIdentifier();

  @Nullable
  String getName();

  @Nullable
  String getCanonicalPath();

  /**
   * setName takes a non-null new name and returns a non-null element.
   */
  @NotNull
  PsiElement setName(@NotNull String name);
}
