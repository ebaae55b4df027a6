/*
 * Builds a plain-text settings summary for the Go problem type. For each Go module it writes the
 * module name, the SDK version and home, the resolved GOPATH, whether GOPATH indexing is on, the
 * build target, the Delve path and every content root, one value per line.
 */
package com.selradex.project;

import com.selradex.execution.GoRunUtil;
import com.selradex.sdk.GoSdk;
import com.selradex.sdk.GoSdkService;
import com.selradex.sdk.GoSdkUtil;
import com.selradex.util.GoTargetSystem;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.settingsSummary.ProblemType;

import org.jetbrains.annotations.NotNull;

public class GoProblemType implements ProblemType {
  @NotNull
  @Override
  public String collectInfo(@NotNull Project project) {
    StringBuilder result = new StringBuilder();
    for (Module module : GoSdkUtil.getGoModules(project)) {
      result.append("Module `").append(module.getName()).append("`\n");
      GoSdk sdk = GoSdkService.getInstance(project).getSdk(module);
      result.append("GOROOT (").append(sdk.getVersion()).append("): ").append(sdk.getHomePath()).append('\n');
      result.append("GOPATH: ").append(GoSdkUtil.retrieveGoPath(project, module)).append('\n');
      // The indexing flag is project-wide, so every module block repeats the same value.
      result.append("GOPATH indexing: ").append(GoProjectLibrariesService.getInstance(project).isIndexEntireGopath() ?
                                                "enabled" :
                                                "disabled").append('\n');
      result.append("Build target: ").append(GoTargetSystem.forModule(module)).append('\n');
      result.append("Delve path: ").append(GoRunUtil.dlv().getAbsolutePath()).append('\n');
      result.append("Content roots\n");
      for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
        result.append(root.getPath()).append('\n');
      }
      // The two newlines after the content roots leave a blank line between module blocks; with no
      // Go modules the summary is an empty string.
      result.append("\n\n");
    }
    return result.toString();
  }

  @Override
  public String toString() {
    return "Go";
  }
}
