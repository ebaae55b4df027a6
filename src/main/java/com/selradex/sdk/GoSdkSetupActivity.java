package com.selradex.sdk;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;

import org.jetbrains.annotations.NotNull;

/**
 * When a project opens without a valid Go SDK, sets up the one GoSdkUtil finds on the machine
 * (GOROOT, the go on PATH, the usual installation folders).
 */
public class GoSdkSetupActivity implements StartupActivity.DumbAware {
  @Override
  public void runActivity(@NotNull Project project) {
    if (project.isDisposed() || project.isDefault()) return;
    GoSdkUtil.automaticallyInitializeSdk(project, null);
  }
}
