/*
 * Provides the scope combo box of the hierarchy toolbar. Its text shows the current scope, read
 * through the getter callback, and its popup lists every named scope from all of the project's
 * scope holders, followed by a Configure entry. Picking a scope writes it through the setter,
 * stores it in the project's hierarchy settings, and schedules the refresh callback to run later
 * on the application's event queue. The scope value itself stays with whoever supplies the
 * callbacks.
 */
package com.selradex.hierarchy;

import com.intellij.ide.IdeBundle;
import com.intellij.ide.hierarchy.HierarchyBrowserBaseEx;
import com.intellij.ide.hierarchy.HierarchyBrowserManager;
import com.intellij.ide.util.scopeChooser.EditScopesDialog;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.ex.ComboBoxAction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.scope.packageSet.NamedScope;
import com.intellij.psi.search.scope.packageSet.NamedScopesHolder;
import com.intellij.util.Consumer;
import com.intellij.util.Producer;
import com.intellij.util.ui.JBUI;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class GoChangeScopeAction extends ComboBoxAction {
  private final Project project;
  private final Producer<String> getScopeType;
  private final Consumer<String> setScopeType;
  /**
   * Runs after a scope change so the hierarchy is rebuilt under the new scope.
   */
  private final Runnable refresh;

  public GoChangeScopeAction(@NotNull Project project,
                             @NotNull Producer<String> getScopeType,
                             @NotNull Consumer<String> setScopeType,
                             @NotNull Runnable refresh) {
    this.project = project;
    this.getScopeType = getScopeType;
    this.setScopeType = setScopeType;
    this.refresh = refresh;
  }

  @Override
  public final void update(AnActionEvent e) {
    // The combo text is recomputed on each update, so it follows scope changes made through the
    // setter elsewhere.
    e.getPresentation().setText(getScopeType.produce());
  }

  @Override
  @NotNull
  protected final DefaultActionGroup createPopupActionGroup(JComponent button) {
    DefaultActionGroup actionGroup = new DefaultActionGroup();
    // The popup is rebuilt each time it opens, so scopes added or removed in the configure dialog
    // appear the next time.
    for (String scope : getValidScopeNames()) {
      actionGroup.add(new MenuAction(scope));
    }
    actionGroup.add(new ConfigureScopesAction());
    return actionGroup;
  }

  /**
   * Names are gathered holder by holder in order. A name defined in two holders appears twice in
   * the menu.
   */
  private Collection<String> getValidScopeNames() {
    List<String> scopeNames = new ArrayList<String>();
    for (NamedScopesHolder holder : NamedScopesHolder.getAllNamedScopeHolders(project)) {
      for (NamedScope scope : holder.getScopes()) {
        scopeNames.add(scope.getName());
      }
    }
    return scopeNames;
  }

  private void selectScope(String selectedScopeType) {
    setScopeType.consume(selectedScopeType);
    // The choice is also saved to the project's hierarchy settings, in addition to the callback.
    HierarchyBrowserManager.getSettings(project).SCOPE = selectedScopeType;
    // invokeLater defers the rebuild until after the menu action has returned, instead of running
    // it inside the action.
    ApplicationManager.getApplication().invokeLater(refresh);
  }

  private final class MenuAction extends AnAction {
    private final String myScopeType;

    public MenuAction(String scopeType) {
      super(scopeType);
      myScopeType = scopeType;
    }

    @Override
    public final void actionPerformed(AnActionEvent e) {
      selectScope(myScopeType);
    }
  }

  private final class ConfigureScopesAction extends AnAction {
    private ConfigureScopesAction() {
      super("Configure...");
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
      EditScopesDialog.showDialog(project, null);

      // If editing removed or renamed the current scope, its name no longer matches any named
      // scope, so the selection falls back to the all-scope choice.
      if (!getValidScopeNames().contains(getScopeType.produce())) {
        selectScope(HierarchyBrowserBaseEx.SCOPE_ALL);
      }
    }
  }

  @Override
  public final JComponent createCustomComponent(Presentation presentation) {
    // The label sits in column 0 with zero weight and a 5-pixel left inset, and the combo in
    // column 1 has weight 1, so the combo takes all the extra space.
    JPanel panel = new JPanel(new GridBagLayout());
    panel.add(new JLabel(IdeBundle.message("label.scope")),
              new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, JBUI.insetsLeft(5), 0, 0));
    panel.add(super.createCustomComponent(presentation),
              new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, JBUI.emptyInsets(), 0, 0));
    return panel;
  }
}
