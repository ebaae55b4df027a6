/*
 * Stub-backed function result with nullable parameters and type, and an isVoid flag.
 */
package com.selradex.psi;

import com.intellij.psi.StubBasedPsiElement;
import com.intellij.psi.stubs.EmptyStub;

import org.jetbrains.annotations.Nullable;

public interface GoResult extends GoCompositeElement, StubBasedPsiElement<EmptyStub<GoResult>> {
  @Nullable
  GoParameters getParameters();

  @Nullable
  GoType getType();

  boolean isVoid();
}
