// Stand-in for the host platform: one usage found by a search: the element holding it.
package com.intellij.usageView;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UsageInfo {
  @NotNull private final PsiElement myElement;

  public UsageInfo(@NotNull PsiReference reference) {
    myElement = reference.getElement();
  }

  public UsageInfo(@NotNull PsiElement element) {
    myElement = element;
  }

  @Nullable
  public PsiElement getElement() {
    return myElement.isValid() ? myElement : null;
  }
}
