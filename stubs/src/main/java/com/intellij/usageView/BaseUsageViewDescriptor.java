// Stand-in for the host platform: a usage view descriptor over a fixed list of target elements.
package com.intellij.usageView;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public class BaseUsageViewDescriptor implements UsageViewDescriptor {
  @NotNull private final PsiElement[] myElements;

  public BaseUsageViewDescriptor(@NotNull PsiElement... elements) {
    myElements = elements;
  }
}
