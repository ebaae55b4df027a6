package com.selradex.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * All references to a Go declaration, collected at once (for callers that rewrite them afterwards).
 */
public final class GoReferencesSearch {
  private GoReferencesSearch() {
  }

  @NotNull
  public static Collection<PsiReference> search(@NotNull PsiElement declaration) {
    return ReferencesSearch.search(declaration).findAll();
  }
}
