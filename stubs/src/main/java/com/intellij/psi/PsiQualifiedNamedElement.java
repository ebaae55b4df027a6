// Stand-in for the host platform: an element with a qualified name.
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public interface PsiQualifiedNamedElement extends PsiNamedElement {
  @Nullable
  String getQualifiedName();
}
