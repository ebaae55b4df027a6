// Stand-in for the host platform: hands out the find-usages handler of an element.
package com.intellij.find.findUsages;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FindUsagesManager {
  public FindUsagesManager(@NotNull Project project) {
  }

  /**
   * The handler of the first registered factory that can find usages of the element, else one that searches its references;
   * null for an element that is no longer valid or when the factory's handler says the search was cancelled.
   */
  @Nullable
  public FindUsagesHandler getFindUsagesHandler(@NotNull PsiElement element, boolean forHighlightUsages) {
    if (!element.isValid()) return null;
    for (FindUsagesHandlerFactory factory : FindUsagesHandlerFactory.EP_NAME.getExtensionList()) {
      if (!factory.canFindUsages(element)) continue;
      FindUsagesHandler handler = factory.createFindUsagesHandler(element, forHighlightUsages);
      if (handler == FindUsagesHandler.NULL_HANDLER) return null;
      if (handler != null) return handler;
    }
    return new FindUsagesHandler(element) {
    };
  }
}
