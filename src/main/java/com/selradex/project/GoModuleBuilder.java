/*
 * Adds a Go entry to the project wizard, with its name, icon, description and sort weight. When a
 * new project is being created, or the open project's Go SDK is not valid, it puts an SDK chooser
 * and an "Index entire GOPATH" check box into the wizard's settings step. The check box state is
 * kept in a field, and moduleCreated copies it into the new project's libraries service once the
 * module exists.
 */
package com.selradex.project;

import com.selradex.GoIcons;
import com.selradex.i18n.GoBundle;
import com.selradex.sdk.GoSdkService;
import com.intellij.ide.util.projectWizard.ModuleWizardStep;
import com.intellij.ide.util.projectWizard.SettingsStep;
import com.intellij.ide.util.projectWizard.WizardContext;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.ui.FormBuilder;
import com.intellij.util.ui.UI;
import com.intellij.util.ui.UIUtil;

import java.awt.Container;

import javax.swing.Icon;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class GoModuleBuilder extends GoModuleBuilderBase {
  private boolean myIndexEntireGoPath;

  @Override
  public String getPresentableName() {
    return "Go";
  }

  @Override
  public Icon getNodeIcon() {
    return GoIcons.ICON;
  }

  @Override
  public String getDescription() {
    return GoBundle.message("go.wizard.description");
  }

  @Override
  public int getWeight() {
    return 1099;
  }

  @Override
  protected void moduleCreated(@NotNull Module module, boolean isCreatingNewProject) {
    // The check box value is applied only to a brand new project, so adding a module to an
    // existing project keeps that project's GOPATH indexing setting.
    if (isCreatingNewProject) {
      GoProjectLibrariesService.getInstance(module.getProject()).setIndexEntireGopath(myIndexEntireGoPath);
    }
  }

  @Override
  public ModuleWizardStep modifyProjectTypeStep(@NotNull SettingsStep settingsStep) {
    WizardContext context = settingsStep.getContext();
    Project project = context.getProject();
    // && binds tighter than ||, so fields are added for any new project, or for an existing
    // non-null project whose SDK from getSdk(null) is invalid; with no project and no new project,
    // nothing is added.
    if (context.isCreatingNewProject() || project != null && !GoSdkService.getInstance(project).getSdk(null).isValid()) {
      FormBuilder builder = FormBuilder.createFormBuilder();
      addSdkCombo(builder, context);
      addIndexGoPathCheckBox(builder, context);
      JPanel panel = builder.getPanel();
      // The field gets an empty label, and the next call strips that label; the panel has a parent
      // only after this call, so the order matters.
      settingsStep.addSettingsField("", panel);
      removeFirstLabel(panel);
    }
    return super.modifyProjectTypeStep(settingsStep);
  }

  /**
   * Removes the parent's first child only when it is a JBLabel; with no parent, or another first
   * child, the panel is left alone.
   */
  private static void removeFirstLabel(@NotNull JPanel panel) {
    Container parent = panel.getParent();
    if (parent != null && parent.getComponent(0) instanceof JBLabel) {
      parent.remove(0);
    }
  }

  private void addSdkCombo(@NotNull FormBuilder builder, @NotNull WizardContext context) {
    builder.addComponent(createSdkCombo(context.getDisposable()));
  }

  private void addIndexGoPathCheckBox(@NotNull FormBuilder builder, @NotNull WizardContext context) {
    Project defaultProject = ProjectManager.getInstance().getDefaultProject();
    // The start value comes from the default project's setting, and the field is set here too, so
    // moduleCreated has a value even if the user never clicks the box.
    myIndexEntireGoPath = GoProjectLibrariesService.getInstance(defaultProject).isIndexEntireGopath();
    JBCheckBox indexEntireGoPathCheckBox = new JBCheckBox("Index entire GOPATH", myIndexEntireGoPath);
    // The check box is disposed along with the wizard context.
    Disposer.register(context.getDisposable(), () -> UIUtil.dispose(indexEntireGoPathCheckBox));
    // Keeps the field in step with each click, since moduleCreated reads the field and not the
    // widget.
    indexEntireGoPathCheckBox.addActionListener(e -> {
      myIndexEntireGoPath = indexEntireGoPathCheckBox.isSelected();
    });
    builder.addComponent(createIndexGoPathCheckBoxPanel(indexEntireGoPathCheckBox));
  }

  /**
   * Wraps the given check box in its own panel with an HTML tooltip that explains what turning
   * indexing off does.
   */
  @NotNull
  public static JPanel createIndexGoPathCheckBoxPanel(@NotNull JBCheckBox indexEntireGoPathCheckBox) {
    JPanel panel = UI.PanelFactory
      .panel(indexEntireGoPathCheckBox)
      .withTooltip("When disabled, only project and vendored packages will be indexed.<br/>" +
                   "It improves overall performance but makes impossible to use packages from GOPATH.")
      .createPanel();
    return panel;
  }
}
