// Stand-in for the host platform: work run once a project is opened (postStartupActivity extension point).
package com.intellij.openapi.startup;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public interface StartupActivity {
  ExtensionPointName<StartupActivity> POST_STARTUP_ACTIVITY = ExtensionPointName.create("com.intellij.postStartupActivity");

  void runActivity(@NotNull Project project);

  /** Marks activities that may run while indexes are being built. */
  interface DumbAware extends StartupActivity, com.intellij.openapi.project.DumbAware {
  }
}
