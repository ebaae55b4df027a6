// Stand-in for the host platform: a resolve result holding an element.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

import java.util.Collection;

public class PsiElementResolveResult implements ResolveResult {
  private final PsiElement myElement;
  private final boolean myValidResult;

  public PsiElementResolveResult(@NotNull PsiElement element) {
    this(element, true);
  }

  public PsiElementResolveResult(@NotNull PsiElement element, boolean validResult) {
    myElement = element;
    myValidResult = validResult;
  }

  @NotNull
  @Override
  public PsiElement getElement() {
    return myElement;
  }

  @NotNull
  public static ResolveResult[] createResults(@NotNull Collection<? extends PsiElement> elements) {
    ResolveResult[] result = new ResolveResult[elements.size()];
    int i = 0;
    for (PsiElement element : elements) result[i++] = new PsiElementResolveResult(element);
    return result;
  }

  @Override
  public String toString() {
    return "PsiElementResolveResult: " + myElement;
  }
}
