// Stand-in for the host platform: a plug-in's source of find-usages handlers for the elements it knows.
package com.intellij.find.findUsages;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FindUsagesHandlerFactory {
  public static final ExtensionPointName<FindUsagesHandlerFactory> EP_NAME = ExtensionPointName.create("com.intellij.findUsagesHandlerFactory");

  public abstract boolean canFindUsages(@NotNull PsiElement element);

  /** The handler; null when this factory has none, FindUsagesHandler.NULL_HANDLER when the search is cancelled. */
  @Nullable
  public abstract FindUsagesHandler createFindUsagesHandler(@NotNull PsiElement element, boolean forHighlightUsages);
}
