// Stand-in for the host platform: the base of references that may resolve to several targets.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PsiPolyVariantReferenceBase<T extends PsiElement> extends PsiReferenceBase<T> implements PsiPolyVariantReference {
  public PsiPolyVariantReferenceBase(@NotNull T element) {
    super(element);
  }

  public PsiPolyVariantReferenceBase(@NotNull T element, @Nullable TextRange range) {
    super(element, range);
  }

  public PsiPolyVariantReferenceBase(@NotNull T element, boolean soft) {
    super(element, soft);
  }

  public PsiPolyVariantReferenceBase(@NotNull T element, @Nullable TextRange range, boolean soft) {
    super(element, range, soft);
  }

  @Nullable
  @Override
  public PsiElement resolve() {
    ResolveResult[] results = multiResolve(false);
    return results.length == 1 ? results[0].getElement() : null;
  }

  @Override
  public boolean isReferenceTo(@NotNull PsiElement element) {
    PsiManager manager = getElement().getManager();
    for (ResolveResult result : multiResolve(false)) {
      if (manager.areElementsEquivalent(result.getElement(), element)) return true;
    }
    return false;
  }
}
