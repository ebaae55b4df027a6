/*
 * String literal expression that can host injected languages, with nullable raw-string and string
 * token accessors.
 */
package com.selradex.psi;

import com.selradex.util.GoStringLiteralEscaper;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoStringLiteral extends GoExpression, PsiLanguageInjectionHost {
  @Nullable
  PsiElement getRawString();

  @Nullable
  PsiElement getString();

  /**
   * updateText returns a non-null literal that may be a new instance, so callers should keep the
   * returned one.
   */
  @NotNull
  GoStringLiteral updateText(@NotNull String text);

  @NotNull
  GoStringLiteralEscaper createLiteralTextEscaper();

  @NotNull
  String getDecodedText();
}
