/*
 * Implements the type hierarchy browser for Go type specs. The browser keeps the base element, and
 * for the supertypes or subtypes view it builds a GoTypesHierarchyTreeStructure that runs the
 * matching search within the current scope. The scope starts from the saved hierarchy settings and
 * is then replaced through the toolbar scope action. Whether the base is an interface is worked
 * out again whenever the base changes, and that flag sets the base-on-this label.
 */
package com.selradex.hierarchy;

import com.selradex.go.GoGotoSuperHandler;
import com.selradex.go.GoInheritorsSearch;
import com.selradex.psi.GoInterfaceType;
import com.selradex.psi.GoTypeSpec;
import com.intellij.ide.hierarchy.HierarchyBrowserBaseEx;
import com.intellij.ide.hierarchy.HierarchyBrowserManager;
import com.intellij.ide.hierarchy.HierarchyNodeDescriptor;
import com.intellij.ide.hierarchy.HierarchyTreeStructure;
import com.intellij.ide.hierarchy.TypeHierarchyBrowserBase;
import com.intellij.ide.hierarchy.ViewSubtypesHierarchyAction;
import com.intellij.ide.hierarchy.ViewSupertypesHierarchyAction;
import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.psi.PsiElement;

import java.util.Comparator;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTree;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class GoTypeHierarchyBrowser extends TypeHierarchyBrowserBase {
  /**
   * True when the base is a type spec whose declared type is an interface; the provider reads it
   * to choose the first view.
   */
  private boolean myInterfaceType;
  /**
   * Scope name used by every search; the scope action overwrites it before a refresh.
   */
  private String myScope;

  public GoTypeHierarchyBrowser(PsiElement element) {
    super(element.getProject(), element);
    HierarchyBrowserManager.State state = HierarchyBrowserManager.getSettings(myProject);
    // Falls back to SCOPE_ALL when no scope was saved, so trees get a scope name.
    myScope = state.SCOPE != null ? state.SCOPE : SCOPE_ALL;
  }
  
  @Override
  protected String getCurrentScopeType() {
    String currentViewType = getCurrentViewType();
    // Before any view is selected there is no tree to scope, so null is returned in place of the
    // stored scope.
    return currentViewType == null ? null : myScope;
  }

  @Override
  protected boolean isInterface(PsiElement e) {
    return true;
  }

  @Override
  protected void prependActions(@NotNull DefaultActionGroup actionGroup) {
    actionGroup.add(new ViewSupertypesHierarchyAction());
    actionGroup.add(new ViewSubtypesHierarchyAction());
    // The scope action reads the scope through getCurrentScopeType and stores the new choice in
    // myScope. It then calls doRefresh(true), so the trees are rebuilt after the field changes and
    // pick up the new value.
    actionGroup.add(new GoChangeScopeAction(myProject, this::getCurrentScopeType, scope -> myScope = scope, () -> doRefresh(true)));
    actionGroup.add(new HierarchyBrowserBaseEx.AlphaSortAction(this));
  }

  @Override
  protected void setHierarchyBase(@NotNull PsiElement element) {
    super.setHierarchyBase(element);
    myInterfaceType = isInterfaceType(element);
  }

  private static boolean isInterfaceType(@NotNull PsiElement element) {
    // For example, type Reader interface {...} gives true, type Point struct {...} gives false,
    // and any element that is not a GoTypeSpec gives false.
    return element instanceof GoTypeSpec && ((GoTypeSpec)element).getSpecType().getType() instanceof GoInterfaceType;
  }

  @Override
  protected boolean isInterfaceType() {
    return myInterfaceType;
  }

  @Override
  protected boolean canBeDeleted(PsiElement e) {
    return e instanceof GoTypeSpec;
  }

  @Override
  protected String getQualifiedName(PsiElement element) {
    return null;
  }

  @Nullable
  @Override
  protected PsiElement getElementFromDescriptor(@NotNull HierarchyNodeDescriptor descriptor) {
    // Only Go node descriptors map back to a PSI element; other descriptors give null.
    return descriptor instanceof GoTypeHierarchyNodeDescriptor ? descriptor.getPsiElement() : null;
  }

  @Override
  protected void createTrees(@NotNull Map<String, JTree> trees) {
    createTreeAndSetupCommonActions(trees, "GoTypeHierarchyPopupMenu");
  }

  @Nullable
  @Override
  protected JPanel createLegendPanel() {
    return null;
  }

  @Override
  protected boolean isApplicableElement(@NotNull PsiElement element) {
    return element instanceof GoTypeSpec;
  }

  @Nullable
  @Override
  protected HierarchyTreeStructure createHierarchyTreeStructure(@NotNull String typeName, @NotNull PsiElement psiElement) {
    // Both views share one tree class and differ only in the search: supertypes use the goto-super
    // search, subtypes the inheritors search, and any other view name gives no tree. The cast
    // expects a GoTypeSpec, the only kind isApplicableElement accepts.
    return SUPERTYPES_HIERARCHY_TYPE.equals(typeName)
           ? new GoTypesHierarchyTreeStructure((GoTypeSpec)psiElement, GoGotoSuperHandler.SUPER_SEARCH, getCurrentScopeType())
           : SUBTYPES_HIERARCHY_TYPE.equals(typeName)
             ? new GoTypesHierarchyTreeStructure((GoTypeSpec)psiElement, GoInheritorsSearch.INHERITORS_SEARCH, getCurrentScopeType())
             : null;
  }

  @Nullable
  @Override
  protected Comparator<NodeDescriptor> getComparator() {
    return GoHierarchyUtil.getComparator(myProject);
  }

  @NotNull
  @Override
  protected BaseOnThisTypeAction createBaseOnThisAction() {
    return new MyBaseOnThisTypeAction();
  }

  private static class MyBaseOnThisTypeAction extends BaseOnThisTypeAction {
    @Override
    protected String getNonDefaultText(@NotNull HierarchyBrowserBaseEx browser, @NotNull PsiElement baseElement) {
      // Shows "Base on This Interface" for interface specs and "Base on This Type" otherwise.
      return "Base on This " + (isInterfaceType(baseElement) ? "Interface" : "Type");
    }
  }
}
