// Stand-in for the host platform: what the usage view of a refactoring shows as its targets.
package com.intellij.usageView;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public interface UsageViewDescriptor {
  @NotNull
  PsiElement[] getElements();
}
