// Stand-in for the host platform: one usage found by a search: the element holding it and the range in it.
package com.intellij.usageView;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UsageInfo {
  public static final UsageInfo[] EMPTY_ARRAY = new UsageInfo[0];

  @NotNull private final PsiElement myElement;
  @Nullable private final TextRange myRangeInElement;

  public UsageInfo(@NotNull PsiReference reference) {
    myElement = reference.getElement();
    myRangeInElement = reference.getRangeInElement();
  }

  public UsageInfo(@NotNull PsiElement element) {
    myElement = element;
    myRangeInElement = null;
  }

  public UsageInfo(@NotNull PsiElement element, int startOffset, int endOffset, boolean isNonCodeUsage) {
    myElement = element;
    myRangeInElement = new TextRange(startOffset, endOffset);
  }

  @Nullable
  public PsiElement getElement() {
    return myElement.isValid() ? myElement : null;
  }

  /** The usage's range inside the element; the whole element when none was given. */
  @Nullable
  public TextRange getRangeInElement() {
    if (myRangeInElement != null) return myRangeInElement;
    return myElement.isValid() ? new TextRange(0, myElement.getTextLength()) : null;
  }
}
