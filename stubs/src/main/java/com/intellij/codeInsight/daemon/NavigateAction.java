// Stand-in for the host platform: ties a line marker's click to an editor action (its text and shortcut).
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NavigateAction {
  private NavigateAction() {
  }

  @NotNull
  public static <T extends PsiElement> LineMarkerInfo<T> setNavigateAction(@NotNull LineMarkerInfo<T> info,
                                                                           @NotNull String text,
                                                                           @Nullable String originalActionId) {
    info.myNavigateActionText = text;
    info.myNavigateActionId = originalActionId;
    return info;
  }
}
