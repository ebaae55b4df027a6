package com.selradex.hierarchy;

import com.selradex.psi.GoNamedSignatureOwner;
import com.intellij.ide.hierarchy.CallHierarchyBrowserBase;
import com.intellij.ide.hierarchy.HierarchyBrowserManager;
import com.intellij.ide.hierarchy.HierarchyNodeDescriptor;
import com.intellij.ide.hierarchy.HierarchyTreeStructure;
import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.Comparator;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTree;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Call hierarchy browser for Go functions and methods: the callers view, including calls made
 * through the interfaces a method implements. The scope is kept per browser, starting from the
 * project's saved hierarchy settings.
 */
public class GoCallHierarchyBrowser extends CallHierarchyBrowserBase {
  private String myScope;

  public GoCallHierarchyBrowser(@NotNull Project project, @NotNull GoNamedSignatureOwner method) {
    super(project, method);
    HierarchyBrowserManager.State state = HierarchyBrowserManager.getSettings(myProject);
    myScope = state.SCOPE != null ? state.SCOPE : SCOPE_ALL;
  }

  @Override
  protected String getCurrentScopeType() {
    return getCurrentViewType() == null ? null : myScope;
  }

  @Override
  protected void createTrees(@NotNull Map<String, JTree> trees) {
    // Only callers are computed; there is no callee tree.
    trees.put(CALLER_TYPE, createTree(false));
  }

  @Override
  protected void prependActions(@NotNull DefaultActionGroup actionGroup) {
    actionGroup.add(new GoChangeScopeAction(myProject, this::getCurrentScopeType, scope -> myScope = scope, () -> doRefresh(true)));
    actionGroup.add(new AlphaSortAction(this));
  }

  @Nullable
  @Override
  protected JPanel createLegendPanel() {
    return null;
  }

  @Override
  protected boolean isApplicableElement(@NotNull PsiElement element) {
    return element instanceof GoNamedSignatureOwner;
  }

  @Nullable
  @Override
  protected HierarchyTreeStructure createHierarchyTreeStructure(@NotNull String type, @NotNull PsiElement psiElement) {
    // Recursive: a method's callers include the calls through the interface methods it implements.
    return CALLER_TYPE.equals(type) ? new GoCallerHierarchyTreeStructure((GoNamedSignatureOwner)psiElement, getCurrentScopeType(), true) : null;
  }

  @Nullable
  @Override
  protected Comparator<NodeDescriptor> getComparator() {
    return GoHierarchyUtil.getComparator(myProject);
  }

  @Nullable
  @Override
  protected PsiElement getElementFromDescriptor(@NotNull HierarchyNodeDescriptor descriptor) {
    return descriptor instanceof GoCallHierarchyNodeDescriptor ? ((GoCallHierarchyNodeDescriptor)descriptor).getEnclosingElement() : null;
  }
}
