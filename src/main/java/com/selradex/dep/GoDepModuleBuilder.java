/*
 * Project wizard builder for a "Dep" module type that adds SDK and dep executable fields to the
 * settings step. On creation of a new project it turns off whole-GOPATH indexing. depModuleCreated
 * turns on dep integration and records the chosen executable path in the application and project
 * settings. It then sets up the module's content roots once the project is initialized.
 * createDepPathTextField is public and static so other settings screens can build the same field.
 */
package com.selradex.dep;

import com.selradex.GoIcons;
import com.selradex.project.GoModuleBuilderBase;
import com.selradex.project.GoProjectLibrariesService;
import com.selradex.sdk.GoSdkService;
import com.intellij.ide.util.projectWizard.ModuleWizardStep;
import com.intellij.ide.util.projectWizard.SettingsStep;
import com.intellij.ide.util.projectWizard.WizardContext;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.ui.TextComponentAccessor;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.TextFieldWithHistoryWithBrowseButton;
import com.intellij.util.Consumer;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import javax.swing.Icon;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoDepModuleBuilder extends GoModuleBuilderBase {
  /**
   * Filled in by the wizard text field's consumer; null if the dep location field was not shown.
   */
  private String myDepExecutablePath;

  @Override
  public String getPresentableName() {
    return "Dep";
  }

  @Override
  public Icon getNodeIcon() {
    return GoIcons.DEP;
  }

  @Override
  protected void moduleCreated(@NotNull Module module, boolean isCreatingNewProject) {
    if (isCreatingNewProject) GoProjectLibrariesService.getInstance(module.getProject()).setIndexEntireGopath(false);
    depModuleCreated(module, myDepExecutablePath, isCreatingNewProject);
  }

  @Override
  public ModuleWizardStep modifyProjectTypeStep(@NotNull SettingsStep settingsStep) {
    WizardContext wizardContext = settingsStep.getContext();
    Project project = wizardContext.getProject();
    Disposable disposable = wizardContext.getDisposable();

    // Because && binds tighter than ||, the SDK field appears for every new project, or for an
    // existing project whose current SDK is not valid.
    if (wizardContext.isCreatingNewProject() || project != null && !GoSdkService.getInstance(project).getSdk(null).isValid()) {
      settingsStep.addSettingsField("Project SDK:", createSdkCombo(disposable));
    }
    // The dep location field is skipped when adding a module to a project that already has dep
    // integration enabled, leaving myDepExecutablePath null.
    if (wizardContext.isCreatingNewProject() || project != null && !GoDepProjectSettings.getInstance(project).isIntegrationEnabled()) {
      settingsStep.addSettingsField("Dep location:", createDepPathTextField(disposable, text -> myDepExecutablePath = text));
    }
    return super.modifyProjectTypeStep(settingsStep);
  }

  @NotNull
  public static TextFieldWithHistoryWithBrowseButton createDepPathTextField(@NotNull Disposable parent, 
                                                                            @NotNull Consumer<String> textConsumer) {
    TextFieldWithHistoryWithBrowseButton textField = new TextFieldWithHistoryWithBrowseButton();
    textField.addBrowseFolderListener("Select Dep Executable", "", null,
                                      FileChooserDescriptorFactory.createSingleFileNoJarsDescriptor(),
                                      TextComponentAccessor.TEXT_FIELD_WITH_HISTORY_WHOLE_TEXT);
    // The field is disposed along with the wizard's disposable, and so is the document listener
    // registered below.
    Disposer.register(parent, textField);
    
    DocumentAdapter textFieldListener = new DocumentAdapter() {
      @Override
      protected void textChanged(DocumentEvent e) {
        textConsumer.consume(textField.getText());
      }
    };
    textField.getChildComponent().addDocumentListener(textFieldListener);
    Disposer.register(parent, () -> textField.getChildComponent().removeDocumentListener(textFieldListener));

    List<String> executablePaths = GoDepSettings.getInstance().getExecutablePaths();
    // History size matches the stored path count, so every saved path fits in the dropdown.
    textField.getChildComponent().setHistorySize(executablePaths.size());
    textField.getChildComponent().setHistory(executablePaths);
    // The first stored path is preselected; with no stored paths it becomes an empty string rather
    // than null.
    String mostRecentPath = StringUtil.notNullize(ContainerUtil.getFirstItem(executablePaths));
    textField.setText(mostRecentPath);
    // Sends the initial text to the consumer directly, so it holds the preselected path even if
    // the user never edits the field.
    textConsumer.consume(mostRecentPath);
    return textField;
  }

  public static void depModuleCreated(@NotNull Module module, @Nullable String depExecutablePath, boolean isCreatingNewProject) {
    // When adding a module to a project that already has integration on, the existing settings
    // stay as they are and only content roots are set up.
    if (isCreatingNewProject || !GoDepProjectSettings.getInstance(module.getProject()).isIntegrationEnabled()) {
      GoDepProjectSettings depProjectSettings = GoDepProjectSettings.getInstance(module.getProject());
      depProjectSettings.setIntegrationEnabled(true);
      if (depExecutablePath != null) {
        GoDepSettings.getInstance().addExecutablePath(depExecutablePath);
        depProjectSettings.setExecutablePath(depExecutablePath);
      }
    }
    // Deferred until the project is initialized, because a module created with a new project may
    // not yet have its content roots ready.
    StartupManager.getInstance(module.getProject()).runWhenProjectIsInitialized(() -> GoDepUtil.initContentRoots(module));
  }
}
