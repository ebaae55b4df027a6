/*
 * Registers a Go project type in the legacy new-project wizard, supplying its name, description,
 * icon and sort weight, with the settings form supplied by the GoEmptyProjectGeneratorPeer handed
 * to the base class. When the module is created as part of a brand-new project, vgo integration is
 * switched off and the wizard's "index entire GOPATH" choice is copied into the project libraries
 * service.
 */
package com.selradex.project;

import com.selradex.GoIcons;
import com.selradex.i18n.GoBundle;
import com.selradex.vgo.configuration.VgoProjectSettings;
import com.selradex.wizard.GoEmptyProjectGeneratorPeer;
import com.selradex.wizard.GoNewEmptyProjectSettings;
import com.intellij.ide.NewProjectWizardLegacy;
import com.intellij.openapi.module.Module;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.util.ui.UI;

import javax.swing.Icon;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class GoModuleBuilder extends GoModuleBuilderBase<GoNewEmptyProjectSettings> {
  public GoModuleBuilder() {
    super(new GoEmptyProjectGeneratorPeer());
  }

  @Override
  public boolean isAvailable() {
    return NewProjectWizardLegacy.isAvailable();
  }

  @Override
  public String getPresentableName() {
    return GoBundle.message("go.wizard.name");
  }

  @Override
  public Icon getNodeIcon() {
    return GoIcons.ICON;
  }

  @Override
  public int getWeight() {
    return 1099;
  }

  @Override
  protected void moduleCreated(@NotNull Module module, boolean isCreatingNewProject) {
    // Only for a new project; adding a module to an existing project leaves its vgo and GOPATH
    // indexing settings untouched.
    if (isCreatingNewProject) {
      VgoProjectSettings.getInstance(module.getProject()).setIntegrationEnabled(false);
      GoProjectLibrariesService.getInstance(module.getProject()).setIndexEntireGopath(getSettings().indexEntireGoPath);
    }
  }

  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  public String getDescription() {
    return GoBundle.message("go.wizard.description");
  }

  @Deprecated
  @NotNull
  public static JPanel createIndexGoPathCheckBoxPanel(@NotNull JBCheckBox indexEntireGoPathCheckBox) {
    // Wraps the check box in a panel that shows the bundle's tooltip text on hover.
    return UI.PanelFactory.panel(indexEntireGoPathCheckBox)
      .withTooltip(GoBundle.message("go.index.entire.gopath.tooltip")).createPanel();
  }
}
