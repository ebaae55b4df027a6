// Stand-in for the host platform: the call hierarchy view, with a callers view and a callees view.
package com.intellij.ide.hierarchy;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public abstract class CallHierarchyBrowserBase extends HierarchyBrowserBaseEx {
  public static final String CALLER_TYPE = "Callers of {0}";

  protected CallHierarchyBrowserBase(@NotNull Project project, @NotNull PsiElement method) {
    super(project, method);
  }
}
