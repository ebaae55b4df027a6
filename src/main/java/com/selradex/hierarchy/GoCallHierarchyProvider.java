/*
 * Connects the IDE call hierarchy action to Go functions and methods. It picks the named signature
 * owner at or around the selected element, builds a GoCallHierarchyBrowser for it, and switches
 * each activated browser to the callers view.
 */
package com.selradex.hierarchy;

import com.selradex.psi.GoNamedSignatureOwner;
import com.intellij.ide.hierarchy.CallHierarchyBrowserBase;
import com.intellij.ide.hierarchy.HierarchyBrowser;
import com.intellij.ide.hierarchy.HierarchyProvider;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class GoCallHierarchyProvider implements HierarchyProvider {
  @Override
  public PsiElement getTarget(@NotNull DataContext dataContext) {
    Project project = CommonDataKeys.PROJECT.getData(dataContext);
    if (project == null) return null;
    PsiElement e = CommonDataKeys.PSI_ELEMENT.getData(dataContext);
    // With strict set to false, the element itself is returned when it already is a
    // GoNamedSignatureOwner. A null element, or one outside any such owner, yields null, so no
    // hierarchy is offered.
    return PsiTreeUtil.getParentOfType(e, GoNamedSignatureOwner.class, false);
  }

  @NotNull
  @Override
  public HierarchyBrowser createHierarchyBrowser(PsiElement target) {
    return new GoCallHierarchyBrowser(target.getProject(), (GoNamedSignatureOwner)target);
  }

  @Override
  public void browserActivated(@NotNull HierarchyBrowser hierarchyBrowser) {
    ((GoCallHierarchyBrowser)hierarchyBrowser).changeView(CallHierarchyBrowserBase.CALLER_TYPE);
  }
}
