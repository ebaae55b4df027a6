// Stand-in for the host platform: thrown when an invalid PSI element is used.
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public class PsiInvalidElementAccessException extends RuntimeException {
  public PsiInvalidElementAccessException(@Nullable PsiElement element) {
    this(element, null);
  }

  public PsiInvalidElementAccessException(@Nullable PsiElement element, @Nullable String message) {
    super((element == null ? "null" : element.getClass().getName()) + (message == null ? "" : ": " + message));
  }
}
