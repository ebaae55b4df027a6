// Stand-in for the host platform: a language's call or type hierarchy: the element to show it for, the browser that shows it.
package com.intellij.ide.hierarchy;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface HierarchyProvider {
  /** The element of the data context (caret, selection) the hierarchy is shown for, or null. */
  @Nullable
  PsiElement getTarget(@NotNull DataContext dataContext);

  @NotNull
  HierarchyBrowser createHierarchyBrowser(PsiElement target);

  /** Called once the browser is shown: picks its first view. */
  void browserActivated(@NotNull HierarchyBrowser hierarchyBrowser);
}
