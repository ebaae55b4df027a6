/*
 * Function type literal node: the func keyword never null, with nullable signature, result and
 * result type; getBlockIfExists is nullable too.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoFunctionType extends GoType, GoSignatureOwner, GoCompositeType {
  @Nullable
  GoSignature getSignature();

  @NotNull
  PsiElement getFunc();

  @Nullable
  GoResult getResult();

  @Nullable
  GoType getResultType();

  @Nullable
  GoBlock getBlockIfExists();
}
