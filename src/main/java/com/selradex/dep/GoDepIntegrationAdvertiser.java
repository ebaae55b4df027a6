/*
 * Shows a sticky notification that offers to turn on dep integration. advertiseIfNeeded returns
 * early if the project is disposed, integration is already on, or a persisted per-project flag is
 * set. Otherwise it walks the content roots of each Go module, and at the first dep project root
 * it sets the flag, notifies and stops.
 */
package com.selradex.dep;

import com.selradex.sdk.GoSdkUtil;
import com.selradex.tools.GoToolsUtil;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * Offers to enable the dep integration, once per project, when dep integration is off and a Go module has a dep
 * project (Gopkg.toml and Gopkg.lock) at a content root.
 */
public class GoDepIntegrationAdvertiser {
  /**
   * Stored in the project's PropertiesComponent, where getBoolean yields false while it is unset.
   */
  private static final String ADVERTISED_PROPERTY = "go.dep.integration.advertised";

  @NotNull private final Project myProject;

  public GoDepIntegrationAdvertiser(@NotNull Project project) {
    myProject = project;
  }

  public void advertiseIfNeeded() {
    if (myProject.isDisposed() || GoDepProjectSettings.getInstance(myProject).isIntegrationEnabled()) return;
    PropertiesComponent properties = PropertiesComponent.getInstance(myProject);
    if (properties.getBoolean(ADVERTISED_PROPERTY)) return;
    for (Module module : GoSdkUtil.getGoModules(myProject)) {
      for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
        if (GoDepUtil.isDepProjectRoot(module, root)) {
          // The flag is set before notifying, so later calls stop at the property check even if
          // the user ignores the offer.
          properties.setValue(ADVERTISED_PROPERTY, true);
          GoToolsUtil.STICKY_NOTIFICATIONS_GROUP
            .createNotification("Dep Integration", "Dep project " + root.getName() + " found. Enable dep integration?",
                                NotificationType.INFORMATION)
            .addAction(new NotificationAction("Enable dep integration") {
              @Override
              public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
                // A click can come after the project is closed, so the setting changes only for a
                // live project, and the notification expires either way.
                if (!myProject.isDisposed()) GoDepProjectSettings.getInstance(myProject).setIntegrationEnabled(true);
                notification.expire();
              }
            })
            .notify(myProject);
          // No later roots or modules are examined.
          return;
        }
      }
    }
  }
}
