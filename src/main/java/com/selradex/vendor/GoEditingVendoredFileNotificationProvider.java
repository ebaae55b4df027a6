/*
 * Puts a banner on editors of files that the vendored-file change tracker reports as edited. When
 * the file belongs to a module and its directory has a non-empty Go import path, the banner also
 * offers an action that adds that directory as a content root of the module. The project and the
 * tracker come in through the constructor. A new panel is built on each call, and returning null
 * means no banner is shown.
 */
package com.selradex.vendor;

import com.selradex.sdk.GoSdkUtil;
import com.selradex.util.GoUtil;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootModificationUtil;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.ui.EditorNotificationPanel;
import com.intellij.ui.EditorNotifications;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoEditingVendoredFileNotificationProvider extends EditorNotifications.Provider<EditorNotificationPanel> implements DumbAware {
  /**
   * Key under which the notifications framework stores this provider's panel for each editor.
   */
  private static final Key<EditorNotificationPanel> KEY = Key.create("generated.source.file.editing.notification.panel");
  @NotNull private final Project myProject;
  @NotNull private final GoVendoredFileChangeTracker myChangeTracker;

  public GoEditingVendoredFileNotificationProvider(@NotNull Project project, @NotNull GoVendoredFileChangeTracker changeTracker) {
    myProject = project;
    myChangeTracker = changeTracker;
  }

  @Override
  @NotNull
  public Key<EditorNotificationPanel> getKey() {
    return KEY;
  }

  @Nullable
  @Override
  public EditorNotificationPanel createNotificationPanel(@NotNull VirtualFile file, @NotNull FileEditor fileEditor) {
    if (!myChangeTracker.isEditedVendoredFile(file)) {
      return null;
    }
    EditorNotificationPanel panel = new EditorNotificationPanel();
    panel.setText("Editing code insight features are disabled for vendored files in libraries");
    Module module = GoUtil.module(myProject, file);
    if (module != null) {
      VirtualFile parent = file.getParent();
      // With no parent the path stays null, so no action label is added.
      String importPath = parent != null ? GoSdkUtil.getImportPath(PsiManager.getInstance(myProject).findDirectory(parent), true) : null;
      if (StringUtil.isNotEmpty(importPath)) {
        panel.createActionLabel("Add '" + importPath + "' to project", () -> {
          // The click can come long after the panel was built, so the module and directory are
          // checked again first; a disposed module or a deleted directory makes the click do
          // nothing.
          if (!module.isDisposed() && parent.isValid()) {
            ModuleRootModificationUtil.addContentRoot(module, parent);
          }
        });
      }
    }
    return panel;
  }
}
