// Stand-in for the host platform: describes elements (registered under com.intellij.elementDescriptionProvider).
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ElementDescriptionProvider {
  @Nullable
  String getElementDescription(@NotNull PsiElement element, @NotNull ElementDescriptionLocation location);
}
