// Stand-in for the host platform: a hierarchy view: a toolbar, one Swing tree per view type (filled from the view's tree structure, sorted by the browser's comparator) and a scope.
package com.intellij.ide.hierarchy;

import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.ex.ComboBoxAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public abstract class HierarchyBrowserBaseEx extends JPanel implements HierarchyBrowser {
  public static final String SCOPE_PROJECT = "Production";
  public static final String SCOPE_ALL = "All";
  public static final String SCOPE_CLASS = "This Class";
  public static final String SCOPE_TEST = "Test";
  /** The browser, in the data context of its toolbar and tree actions. */
  public static final DataKey<HierarchyBrowserBaseEx> HIERARCHY_BROWSER = DataKey.create("HIERARCHY_BROWSER");

  protected final Project myProject;
  private PsiElement myHierarchyBase;
  private final Map<String, JTree> myType2TreeMap = new LinkedHashMap<>();
  private final Map<String, HierarchyTreeStructure> myType2Structure = new HashMap<>();
  private final JPanel myCards = new JPanel(new CardLayout());
  private final List<AnAction> myToolbarActions = new ArrayList<>();
  private final Map<AnAction, Presentation> myPresentations = new IdentityHashMap<>();
  private final Map<AnAction, JComponent> myToolbarComponents = new IdentityHashMap<>();
  private String myCurrentViewType;

  protected HierarchyBrowserBaseEx(@NotNull Project project, @NotNull PsiElement element) {
    super(new BorderLayout());
    myProject = project;
    setHierarchyBase(element);
    createTrees(myType2TreeMap);
    for (Map.Entry<String, JTree> entry : myType2TreeMap.entrySet()) {
      myCards.add(new JScrollPane(entry.getValue()), entry.getKey());
    }
    DefaultActionGroup group = new DefaultActionGroup();
    prependActions(group);
    add(createToolbar(group), BorderLayout.NORTH);
    add(myCards, BorderLayout.CENTER);
    JPanel legend = createLegendPanel();
    if (legend != null) add(legend, BorderLayout.SOUTH);
  }

  @NotNull
  @Override
  public JComponent getComponent() {
    return this;
  }

  protected void setHierarchyBase(@NotNull PsiElement element) {
    myHierarchyBase = element;
  }

  public final PsiElement getHierarchyBase() {
    return myHierarchyBase;
  }

  @Nullable
  public final String getCurrentViewType() {
    return myCurrentViewType;
  }

  /** The scope of the current view: the one last chosen in the project, else all places. */
  @Nullable
  protected String getCurrentScopeType() {
    if (myCurrentViewType == null) return null;
    String scope = HierarchyBrowserManager.getSettings(myProject).SCOPE;
    return scope != null ? scope : SCOPE_ALL;
  }

  /** Shows the view of that type, building its tree structure for the base element the first time. */
  public final void changeView(@NotNull String typeName) {
    myCurrentViewType = typeName;
    HierarchyTreeStructure structure = myType2Structure.get(typeName);
    PsiElement base = myHierarchyBase;
    if (structure == null && base != null && base.isValid() && isApplicableElement(base)) {
      structure = createHierarchyTreeStructure(typeName, base);
      if (structure != null) myType2Structure.put(typeName, structure);
    }
    JTree tree = myType2TreeMap.get(typeName);
    if (tree != null) {
      tree.setModel(structure != null ? new StructureTreeModel(structure) : new DefaultTreeModel(null));
      ((CardLayout)myCards.getLayout()).show(myCards, typeName);
    }
    updateActions();
  }

  /** Builds the current view again (or all views), e.g. after the scope changed. */
  protected void doRefresh(boolean currentBuilderOnly) {
    if (currentBuilderOnly) {
      if (myCurrentViewType != null) myType2Structure.remove(myCurrentViewType);
    }
    else {
      myType2Structure.clear();
    }
    if (myCurrentViewType != null) changeView(myCurrentViewType);
  }

  /** Makes the element the new base of all views. */
  public final void changeBase(@NotNull PsiElement element) {
    setHierarchyBase(element);
    doRefresh(false);
  }

  /** The tree of the current view. */
  @Nullable
  public final JTree getCurrentTree() {
    return myCurrentViewType != null ? myType2TreeMap.get(myCurrentViewType) : null;
  }

  /** The toolbar's actions, in order. */
  @NotNull
  public final List<AnAction> getToolbarActions() {
    return new ArrayList<>(myToolbarActions);
  }

  /** The presentation the toolbar shows for one of its actions. */
  @NotNull
  public final Presentation getToolbarPresentation(@NotNull AnAction action) {
    return myPresentations.computeIfAbsent(action, a -> {
      Presentation presentation = new Presentation();
      presentation.copyFrom(a.getTemplatePresentation());
      return presentation;
    });
  }

  /** The element of the node selected in the current tree. */
  @Nullable
  public final PsiElement getSelectedElement() {
    JTree tree = getCurrentTree();
    TreePath path = tree != null ? tree.getSelectionPath() : null;
    Object node = path != null ? path.getLastPathComponent() : null;
    return node instanceof HierarchyNodeDescriptor ? getElementFromDescriptor((HierarchyNodeDescriptor)node) : null;
  }

  /** What the browser's actions see: the project, the browser and the selected element. */
  @NotNull
  public final DataContext getDataContext() {
    // Answers only the project, the browser and the selection; the platform's browser also
    // supplies further keys, such as the navigatable items of the selection.
    return dataId -> {
      if (dataId.equals(CommonDataKeys.PROJECT.getName())) return myProject;
      if (dataId.equals(HIERARCHY_BROWSER.getName())) return this;
      if (dataId.equals(CommonDataKeys.PSI_ELEMENT.getName())) return getSelectedElement();
      return null;
    };
  }

  @NotNull
  protected JTree createTree(boolean dndAware) {
    // The dndAware argument is ignored and a plain JTree is built; the platform builds a
    // drag-and-drop-aware tree when it is true.
    JTree tree = new JTree(new DefaultTreeModel(null));
    tree.setRootVisible(true);
    tree.setShowsRootHandles(true);
    return tree;
  }

  @NotNull
  private JComponent createToolbar(@NotNull DefaultActionGroup group) {
    // Plain buttons in a flow panel take the place of the platform's action toolbar. Presentations
    // refresh only through updateActions, after a view change or a button press, not by the
    // platform's periodic toolbar update.
    JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
    for (AnAction action : group.getChildren(null)) {
      myToolbarActions.add(action);
      Presentation presentation = getToolbarPresentation(action);
      JComponent component;
      if (action instanceof ComboBoxAction) {
        component = ((ComboBoxAction)action).createCustomComponent(presentation);
      }
      else {
        JButton button = new JButton(presentation.getText());
        button.addActionListener(e -> {
          action.actionPerformed(AnActionEvent.createFromDataContext("HierarchyToolbar", presentation, getDataContext()));
          updateActions();
        });
        component = button;
      }
      myToolbarComponents.put(action, component);
      toolbar.add(component);
    }
    return toolbar;
  }

  /** Updates the toolbar actions' presentations and the buttons showing them. */
  protected final void updateActions() {
    for (AnAction action : myToolbarActions) {
      Presentation presentation = getToolbarPresentation(action);
      action.update(AnActionEvent.createFromDataContext("HierarchyToolbar", presentation, getDataContext()));
      AbstractButton button = findButton(myToolbarComponents.get(action));
      if (button != null) button.setText(presentation.getText());
      JComponent component = myToolbarComponents.get(action);
      if (component != null) component.setVisible(presentation.isVisible());
    }
  }

  @Nullable
  private static AbstractButton findButton(@Nullable Component component) {
    if (component instanceof AbstractButton) return (AbstractButton)component;
    if (component instanceof Container) {
      for (Component child : ((Container)component).getComponents()) {
        AbstractButton button = findButton(child);
        if (button != null) return button;
      }
    }
    return null;
  }

  protected abstract void createTrees(@NotNull Map<String, JTree> trees);

  protected abstract void prependActions(@NotNull DefaultActionGroup actionGroup);

  @Nullable
  protected abstract JPanel createLegendPanel();

  protected abstract boolean isApplicableElement(@NotNull PsiElement element);

  @Nullable
  protected abstract HierarchyTreeStructure createHierarchyTreeStructure(@NotNull String type, @NotNull PsiElement psiElement);

  @Nullable
  protected abstract Comparator<NodeDescriptor> getComparator();

  @Nullable
  protected abstract PsiElement getElementFromDescriptor(@NotNull HierarchyNodeDescriptor descriptor);

  /** Toggles alphabetical sorting of the trees (a project setting). */
  public static class AlphaSortAction extends AnAction {
    @NotNull private final HierarchyBrowserBaseEx myBrowser;

    public AlphaSortAction(@NotNull HierarchyBrowserBaseEx browser) {
      super("Sort Alphabetically");
      myBrowser = browser;
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
      boolean sorted = HierarchyBrowserManager.getSettings(myBrowser.myProject).SORT_ALPHABETICALLY;
      // The on/off state goes into the text; the platform's alphabetical sort action is a toggle
      // action with a checked state.
      e.getPresentation().setText(sorted ? "Sort Alphabetically [on]" : "Sort Alphabetically [off]");
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
      HierarchyBrowserManager.State state = HierarchyBrowserManager.getSettings(myBrowser.myProject);
      state.SORT_ALPHABETICALLY = !state.SORT_ALPHABETICALLY;
      String type = myBrowser.getCurrentViewType();
      if (type != null) myBrowser.changeView(type);
    }
  }

  /** The Swing model of a view: the structure's nodes, each node's children sorted by the browser's comparator. */
  private final class StructureTreeModel implements TreeModel {
    @NotNull private final HierarchyTreeStructure myStructure;
    private final Map<Object, Object[]> mySorted = new IdentityHashMap<>();

    StructureTreeModel(@NotNull HierarchyTreeStructure structure) {
      myStructure = structure;
    }

    @NotNull
    private Object[] children(@NotNull Object parent) {
      return mySorted.computeIfAbsent(parent, p -> {
        Object[] children = myStructure.getChildElements(p).clone();
        Comparator<NodeDescriptor> comparator = getComparator();
        if (comparator != null) {
          Arrays.sort(children, (a, b) -> a instanceof NodeDescriptor && b instanceof NodeDescriptor
                                          ? comparator.compare((NodeDescriptor)a, (NodeDescriptor)b) : 0);
        }
        return children;
      });
    }

    @Override
    public Object getRoot() {
      return myStructure.getRootElement();
    }

    @Override
    public Object getChild(Object parent, int index) {
      return children(parent)[index];
    }

    @Override
    public int getChildCount(Object parent) {
      return children(parent).length;
    }

    @Override
    public boolean isLeaf(Object node) {
      return getChildCount(node) == 0;
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
      return Arrays.asList(children(parent)).indexOf(child);
    }

    /**
     * Listeners are dropped, so this model never reports changes; a view shows new content only
     * when changeView sets a fresh model. The platform's tree models notify their trees instead.
     */
    @Override
    public void addTreeModelListener(TreeModelListener l) {
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
    }
  }
}
