// Stand-in for the host platform: the type hierarchy view, with a supertypes, a subtypes and a whole-hierarchy view.
package com.intellij.ide.hierarchy;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;

public abstract class TypeHierarchyBrowserBase extends HierarchyBrowserBaseEx {
  public static final String TYPE_HIERARCHY_TYPE = "Class {0}";
  public static final String SUBTYPES_HIERARCHY_TYPE = "Subtypes of {0}";
  public static final String SUPERTYPES_HIERARCHY_TYPE = "Supertypes of {0}";

  public TypeHierarchyBrowserBase(@NotNull Project project, @NotNull PsiElement element) {
    super(project, element);
  }

  protected abstract boolean isInterface(PsiElement psiElement);

  protected abstract boolean canBeDeleted(PsiElement psiElement);

  protected abstract String getQualifiedName(PsiElement psiElement);

  /** Whether the base element is an interface (interfaces open on their subtypes). */
  protected boolean isInterfaceType() {
    PsiElement base = getHierarchyBase();
    return base != null && isInterface(base);
  }

  /**
   * One tree for each of the three views; each tree's context menu offers "Base on This" and the
   * actions of the registered group of that id.
   */
  protected void createTreeAndSetupCommonActions(@NotNull Map<String, JTree> trees, @NotNull String groupId) {
    BaseOnThisTypeAction baseOnThis = createBaseOnThisAction();
    for (String type : new String[]{TYPE_HIERARCHY_TYPE, SUPERTYPES_HIERARCHY_TYPE, SUBTYPES_HIERARCHY_TYPE}) {
      JTree tree = createTree(true);
      tree.addMouseListener(new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
          if (e.isPopupTrigger()) showPopup(tree, e, baseOnThis);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
          if (e.isPopupTrigger()) showPopup(tree, e, baseOnThis);
        }
      });
      // The group id is only stored on the tree and its actions are never looked up, so the popup
      // holds just Base on This; the platform fills the popup from that registered group.
      tree.putClientProperty("popupGroupId", groupId);
      trees.put(type, tree);
    }
  }

  private void showPopup(@NotNull JTree tree, @NotNull MouseEvent e, @NotNull AnAction action) {
    Presentation presentation = new Presentation();
    presentation.copyFrom(action.getTemplatePresentation());
    AnActionEvent event = AnActionEvent.createFromDataContext("TypeHierarchyPopup", presentation, getDataContext());
    action.update(event);
    if (!presentation.isVisible()) return;
    JPopupMenu menu = new JPopupMenu();
    JMenuItem item = new JMenuItem(presentation.getText());
    item.setEnabled(presentation.isEnabled());
    item.addActionListener(a -> action.actionPerformed(event));
    menu.add(item);
    menu.show(tree, e.getX(), e.getY());
  }

  @NotNull
  protected BaseOnThisTypeAction createBaseOnThisAction() {
    return new BaseOnThisTypeAction();
  }

  /** Makes the selected type the base of the hierarchy. */
  public static class BaseOnThisTypeAction extends AnAction {
    public BaseOnThisTypeAction() {
      super("Base on This Type");
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
      HierarchyBrowserBaseEx browser = e.getData(HIERARCHY_BROWSER);
      PsiElement selected = e.getData(CommonDataKeys.PSI_ELEMENT);
      boolean available = browser != null && selected != null && selected != browser.getHierarchyBase() &&
                          browser.isApplicableElement(selected);
      e.getPresentation().setEnabledAndVisible(available);
      if (available) {
        String text = getNonDefaultText(browser, selected);
        if (text != null) e.getPresentation().setText(text);
      }
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
      HierarchyBrowserBaseEx browser = e.getData(HIERARCHY_BROWSER);
      PsiElement selected = e.getData(CommonDataKeys.PSI_ELEMENT);
      if (browser != null && selected != null && browser.isApplicableElement(selected)) browser.changeBase(selected);
    }

    @Nullable
    protected String getNonDefaultText(@NotNull HierarchyBrowserBaseEx browser, @NotNull PsiElement baseElement) {
      return null;
    }
  }
}
