/*
 * Stub-backed named receiver: the left paren is required, while the type, comma, right paren and
 * identifier are each nullable.
 */
package com.selradex.psi;

import com.selradex.stubs.GoReceiverStub;
import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoReceiver extends GoNamedElement, StubBasedPsiElement<GoReceiverStub> {
  @Nullable
  GoType getType();

  @Nullable
  PsiElement getComma();

  @NotNull
  PsiElement getLparen();

  @Nullable
  PsiElement getRparen();

  @Nullable
  PsiElement getIdentifier();
}
