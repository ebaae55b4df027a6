// Stand-in for the host platform: what a language tells about its elements to find usages and element descriptions.
package com.intellij.lang.findUsages;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public interface FindUsagesProvider {
  /** The kind of the element ("function", "field", ...), as usage views and messages name it. */
  @NotNull
  String getType(@NotNull PsiElement element);
}
