/*
 * Stub-backed named element for one import spec: a required path literal, optional dot or
 * identifier tokens, and queries for alias, kind, path and resolution.
 */
package com.selradex.psi;

import com.selradex.stubs.GoImportSpecStub;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveState;
import com.intellij.psi.StubBasedPsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoImportSpec extends GoNamedElement, StubBasedPsiElement<GoImportSpecStub> {
  @NotNull
  GoStringLiteral getStringLiteral();

  @Nullable
  PsiElement getDot();

  @Nullable
  PsiElement getIdentifier();

  @Nullable
  String getAlias();

  boolean isForSideEffects();

  boolean isDot();

  @NotNull
  String getPath();

  String getName();

  boolean isCImport();

  @NotNull
  PsiReference[] getReferences();

  /**
   * Resolves under the given ResolveState to a PsiDirectory, or returns null.
   */
  @Nullable
  PsiDirectory resolve(ResolveState state);

  /**
   * getPathOffset gives an int offset, while getPath is a non-null string.
   */
  int getPathOffset();
}
