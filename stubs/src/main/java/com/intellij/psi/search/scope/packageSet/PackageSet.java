// Stand-in for the host platform: a set of files (the content of a named scope).
package com.intellij.psi.search.scope.packageSet;

import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PackageSet {
  boolean contains(@NotNull PsiFile file, @Nullable NamedScopesHolder holder);

  @NotNull
  String getText();
}
