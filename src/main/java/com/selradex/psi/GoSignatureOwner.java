package com.selradex.psi;

import org.jetbrains.annotations.Nullable;

public interface GoSignatureOwner extends GoCompositeElement {
  @Nullable
  GoSignature getSignature();

  @Nullable
  GoResult getResult();

  /**
   * The result type when the result is a single unnamed type, else null.
   */
  @Nullable
  GoType getResultType();

  @Nullable
  GoBlock getBlockIfExists();
}
