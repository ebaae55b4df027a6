// Stand-in for the host platform: a reference that may resolve to several targets.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public interface PsiPolyVariantReference extends PsiReference {
  @NotNull
  ResolveResult[] multiResolve(boolean incompleteCode);
}
