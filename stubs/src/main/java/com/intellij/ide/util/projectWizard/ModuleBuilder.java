// Stand-in for the host platform: creates a module (and a project) from the wizard (moduleBuilder extension point).
package com.intellij.ide.util.projectWizard;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ModuleBuilder {
  private final List<ModuleBuilderListener> myListeners = new CopyOnWriteArrayList<>();
  @Nullable private String myName;
  @Nullable private String myContentEntryPath;

  @NotNull
  public abstract ModuleType getModuleType();

  public abstract void setupRootModel(ModifiableRootModel rootModel);

  public String getPresentableName() {
    return getModuleType().getName();
  }

  public String getDescription() {
    return "";
  }

  public Icon getNodeIcon() {
    return null;
  }

  public String getParentGroup() {
    return null;
  }

  public int getWeight() {
    return 0;
  }

  public boolean isAvailable() {
    return true;
  }

  public void setName(@Nullable String name) {
    myName = name;
  }

  @Nullable
  public String getName() {
    return myName;
  }

  public void setContentEntryPath(@Nullable String path) {
    myContentEntryPath = path;
  }

  @Nullable
  public String getContentEntryPath() {
    return myContentEntryPath;
  }

  public void addListener(@NotNull ModuleBuilderListener listener) {
    myListeners.add(listener);
  }

  public void removeListener(@NotNull ModuleBuilderListener listener) {
    myListeners.remove(listener);
  }

  /** Gives the builder the settings step; the step it returns (if any) is shown after it. */
  @Nullable
  public ModuleWizardStep modifyProjectTypeStep(@NotNull SettingsStep settingsStep) {
    return null;
  }

  /** Adds the content entry folder to the model, creating it when missing. */
  protected void doAddContentEntry(@NotNull ModifiableRootModel rootModel) {
    String path = myContentEntryPath;
    if (path == null) return;
    new File(path).mkdirs();
    VirtualFile root = LocalFileSystem.getInstance().findFileByPath(path.replace('\\', '/'));
    if (root != null) rootModel.addContentEntry(root);
  }

  /** Opens a project on the folder (the content entry path when not given). */
  @Nullable
  public Project createProject(String name, String path) {
    String folder = path != null ? path : myContentEntryPath;
    if (folder == null) return null;
    new File(folder).mkdirs();
    return ProjectManager.getInstance().loadAndOpenProject(Path.of(folder));
  }

  /**
   * Creates a new module in the project, named by the builder (else after its content folder), over
   * the content entry path (else the project folder); sets up its roots, then tells the listeners.
   */
  @NotNull
  public List<Module> commit(@NotNull Project project) {
    String root = myContentEntryPath != null ? myContentEntryPath : project.getBasePath();
    String name = myName != null ? myName : new File(String.valueOf(root)).getName();
    String filePath = (root != null ? root.replace('\\', '/') + "/" : "") + name + ".iml";
    Module module = ModuleManager.getInstance(project).newModule(filePath, getModuleType().getId());
    return List.of(setupModule(module));
  }

  @NotNull
  private Module setupModule(@NotNull Module module) {
    ModifiableRootModel model = new ModifiableRootModel(module);
    setupRootModel(model);
    model.commit();
    for (ModuleBuilderListener listener : myListeners) listener.moduleCreated(module);
    return module;
  }
}
