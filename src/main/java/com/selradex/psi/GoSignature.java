package com.selradex.psi;

import com.intellij.psi.StubBasedPsiElement;
import com.intellij.psi.stubs.EmptyStub;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoSignature extends GoCompositeElement, StubBasedPsiElement<EmptyStub<GoSignature>> {
  @NotNull
  GoParameters getParameters();

  @Nullable
  GoResult getResult();

  /**
   * The type parameters of the function whose signature this is (they stand between the name and the
   * parameters), or null when there are none.
   */
  @Nullable
  GoTypeParameters getTypeParameters();
}
