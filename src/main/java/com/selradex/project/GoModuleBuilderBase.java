/*
 * Base wizard builder for Go modules, on a web module type under the "Go" group. It marks each
 * project it creates with a GOPATH indexing property, adds a content entry and registers itself as
 * a listener, so that its moduleCreated callback runs once the module exists. That callback sets
 * the SDK home path for new projects, enables Go support and then calls the subclass hook. The SDK
 * path comes from the chooser combo and the new-project flag from modifyProjectTypeStep, so both
 * are set only if the settings step ran first.
 */
package com.selradex.project;

import com.selradex.sdk.GoSdkService;
import com.selradex.sdk.combobox.GoSdkChooserCombo;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.ide.util.projectWizard.ModuleBuilder;
import com.intellij.ide.util.projectWizard.ModuleBuilderListener;
import com.intellij.ide.util.projectWizard.ModuleWizardStep;
import com.intellij.ide.util.projectWizard.SettingsStep;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.module.WebModuleType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.util.Disposer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class GoModuleBuilderBase extends ModuleBuilder implements ModuleBuilderListener {
  public static final String GOPATH_INDEXING_EXPLICITLY_DEFINED_PROPERTY = "go.gopath.indexing.explicitly.defined";
  private String mySdkPath;
  private boolean myIsCreatingNewProject;

  @Nullable
  @Override
  public Project createProject(String name, String path) {
    Project project = super.createProject(name, path);
    if (project != null) {
      // The property is stored as true only when super returns a project; a null result is passed
      // on unchanged.
      PropertiesComponent.getInstance(project).setValue(GOPATH_INDEXING_EXPLICITLY_DEFINED_PROPERTY, true);
    }
    return project;
  }

  @Override
  public void setupRootModel(ModifiableRootModel rootModel) {
    doAddContentEntry(rootModel);
    // Registering here is what triggers the moduleCreated(Module) callback below.
    addListener(this);
  }

  @Override
  public String getParentGroup() {
    return "Go";
  }

  @NotNull
  @Override
  public ModuleType getModuleType() {
    return WebModuleType.getInstance();
  }

  @Override
  public void moduleCreated(@NotNull Module module) {
    // The listener is removed first, so this callback runs once for each setupRootModel call.
    removeListener(this);
    if (myIsCreatingNewProject) {
      // mySdkPath holds whatever createSdkCombo last captured, and stays null if no combo was ever
      // made.
      GoSdkService.getInstance(module.getProject()).setSdkHomePath(mySdkPath);
    }
    GoModuleSettings.getInstance(module).setGoSupportEnabled(true);
    moduleCreated(module, myIsCreatingNewProject);
  }

  protected abstract void moduleCreated(@NotNull Module module, boolean isCreatingNewProject);

  @Override
  public ModuleWizardStep modifyProjectTypeStep(@NotNull SettingsStep settingsStep) {
    // Recorded here for moduleCreated; subclasses that override this method must call super so the
    // flag gets set.
    myIsCreatingNewProject = settingsStep.getContext().isCreatingNewProject();
    return super.modifyProjectTypeStep(settingsStep);
  }
  
  @NotNull
  protected GoSdkChooserCombo createSdkCombo(@NotNull Disposable parent) {
    GoSdkChooserCombo combo = new GoSdkChooserCombo();
    // Each change in the combo updates the stored path.
    combo.addChangedListener(e -> mySdkPath = combo.getSdk().getHomePath());
    Disposer.register(parent, combo);
    // The first value is read right away, so a path is stored even if the user never changes the
    // selection.
    mySdkPath = combo.getSdk().getHomePath();
    return combo;
  }
}
