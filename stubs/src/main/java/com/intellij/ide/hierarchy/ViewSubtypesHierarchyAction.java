// Stand-in for the host platform: the type hierarchy toolbar button that shows the subtypes view.
package com.intellij.ide.hierarchy;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import org.jetbrains.annotations.NotNull;

public final class ViewSubtypesHierarchyAction extends AnAction {
  public ViewSubtypesHierarchyAction() {
    super("Subtype Hierarchy");
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    HierarchyBrowserBaseEx browser = e.getData(HierarchyBrowserBaseEx.HIERARCHY_BROWSER);
    if (browser != null) browser.changeView(TypeHierarchyBrowserBase.SUBTYPES_HIERARCHY_TYPE);
  }
}
