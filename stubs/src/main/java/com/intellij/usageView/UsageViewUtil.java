// Stand-in for the host platform: short descriptions of elements for usage views and messages.
package com.intellij.usageView;

import com.intellij.psi.ElementDescriptionUtil;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public final class UsageViewUtil {
  private UsageViewUtil() {
  }

  /** The kind of element ("function", "field", ...) as the registered description providers give it. */
  @NotNull
  public static String getType(@NotNull PsiElement element) {
    return ElementDescriptionUtil.getElementDescription(element, UsageViewTypeLocation.INSTANCE);
  }
}
