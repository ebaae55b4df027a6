// Stand-in for the host platform: receives the places where a language is injected.
package com.intellij.lang.injection;

import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiLanguageInjectionHost;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MultiHostRegistrar {
  @NotNull
  MultiHostRegistrar startInjecting(@NotNull Language language);

  @NotNull
  MultiHostRegistrar addPlace(@Nullable String prefix, @Nullable String suffix, @NotNull PsiLanguageInjectionHost host,
                              @NotNull TextRange rangeInsideHost);

  void doneInjecting();
}
