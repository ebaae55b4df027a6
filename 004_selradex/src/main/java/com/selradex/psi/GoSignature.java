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
}
