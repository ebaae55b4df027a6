// Stand-in for the host platform: hands out the find-usages handler of an element.
package com.intellij.find.findUsages;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FindUsagesManager {
  private final Project myProject;

  public FindUsagesManager(@NotNull Project project) {
    myProject = project;
  }

  /** A handler that searches the references of the element; null for an element that is no longer valid. */
  @Nullable
  public FindUsagesHandler getFindUsagesHandler(@NotNull PsiElement element, boolean forHighlightUsages) {
    if (!element.isValid()) return null;
    return new FindUsagesHandler(element) {
    };
  }
}
