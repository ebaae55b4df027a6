/*
 * Connects the Go type hierarchy to the IDE. It finds the type spec from the action context, opens
 * a GoTypeHierarchyBrowser for it, and picks the starting view when the browser is activated.
 */
package com.selradex.hierarchy;

import com.selradex.psi.GoTypeSpec;
import com.intellij.ide.hierarchy.HierarchyBrowser;
import com.intellij.ide.hierarchy.HierarchyProvider;
import com.intellij.ide.hierarchy.TypeHierarchyBrowserBase;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoTypeHierarchyProvider implements HierarchyProvider {
  @Override
  @Nullable
  public PsiElement getTarget(@NotNull DataContext dataContext) {
    // Uses the context element itself when it is a GoTypeSpec, or else its nearest enclosing spec.
    // No element, or no enclosing spec, gives null and no hierarchy.
    return PsiTreeUtil.getNonStrictParentOfType(CommonDataKeys.PSI_ELEMENT.getData(dataContext), GoTypeSpec.class);
  }

  @Override
  @NotNull
  public HierarchyBrowser createHierarchyBrowser(PsiElement target) {
    return new GoTypeHierarchyBrowser(target);
  }

  @Override
  public void browserActivated(@NotNull HierarchyBrowser hierarchyBrowser) {
    GoTypeHierarchyBrowser browser = (GoTypeHierarchyBrowser)hierarchyBrowser;
    // Interfaces open on their subtypes; all other types open on their supertypes.
    browser.changeView(browser.isInterfaceType() ? TypeHierarchyBrowserBase.SUBTYPES_HIERARCHY_TYPE : TypeHierarchyBrowserBase.SUPERTYPES_HIERARCHY_TYPE);
  }
}
