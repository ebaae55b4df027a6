/*
 * Detects which Go dependency managers a project uses by looking for their marker files in the
 * content roots of every Go module. Each match adds a descriptor named after the manager with
 * count 1, not a tally of matching roots.
 */
package com.selradex.statistics;

import com.selradex.sdk.GoSdkUtil;
import com.intellij.internal.statistic.beans.UsageDescriptor;
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class GoDependencyManagerStatisticsCollector extends ProjectUsagesCollector {
  @NotNull
  @Override
  public String getGroupId() {
    return "statistics.go.dependencyManager";
  }

  @NotNull
  @Override
  public Set<UsageDescriptor> getUsages(@NotNull Project project) {
    Set<UsageDescriptor> result = ContainerUtil.newHashSet();

    for (Module module : GoSdkUtil.getGoModules(project)) {
      ModuleRootManager manager = ModuleRootManager.getInstance(module);
      // Only direct children of each root are checked, so markers in subdirectories go unseen. One
      // root can match several managers; for example, a root holding both go.mod and vendor.conf
      // adds both vgo and Trash.
      for (VirtualFile root : manager.getContentRoots()) {
        if (root.findChild("Gopkg.toml") != null || root.findChild("Gopkg.lock") != null) {
          result.add(new UsageDescriptor("Dep", 1));
        }
        if (root.findChild("glide.toml") != null || root.findChild("glide.lock") != null) {
          result.add(new UsageDescriptor("Glide", 1));
        }
        if (root.findChild("rubigo.toml") != null || root.findChild("rubigo.lock") != null) {
          result.add(new UsageDescriptor("RubiGo", 1));
        }
        if (root.findChild("build.gradle") != null) {
          result.add(new UsageDescriptor("GoGradle", 1));
        }
        if (root.findChild("vendor.conf") != null) {
          result.add(new UsageDescriptor("Trash", 1));
        }
        if (root.findChild("go.mod") != null) {
          result.add(new UsageDescriptor("vgo", 1));
        }
        // Unlike the other markers, Godeps counts only when it is a directory; a plain file of
        // that name is ignored.
        VirtualFile child = root.findChild("Godeps");
        if (child != null && child.isDirectory()) {
          result.add(new UsageDescriptor("GoDep", 1));
        }
      }
    }
    return result;
  }
}
