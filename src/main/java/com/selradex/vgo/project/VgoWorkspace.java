/*
 * Build list of a go.work workspace, shared by its main modules. The constructor takes the main
 * modules and dependencies from the parsed go list output, puts both into one map through
 * makeDependenciesMap, and wraps each main module found on disk in a VgoWorkspaceModule that
 * points back to this workspace. A main module's dependencies are the other main modules followed
 * by the whole shared dependency list. Equality and hashing use the go.work file and those two
 * lists.
 */
package com.selradex.vgo.project;

import com.selradex.vgo.GoListOutputParser;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A go.work workspace: its main modules share one build list.
 */
public class VgoWorkspace {
  @NotNull private final VirtualFile myGoWork;
  @NotNull private final List<VgoDependency> myMainModules;
  @NotNull private final List<VgoWorkspaceModule> myWorkspaceModules = new ArrayList<>();
  @NotNull private final List<VgoDependency> myDependencies;
  @NotNull private final Map<String, VgoDependency> myDependenciesMap;

  public VgoWorkspace(@NotNull GoListOutputParser.BuildList buildList, @NotNull VirtualFile goWork) {
    myGoWork = goWork;
    myMainModules = buildList.getMainModules();
    myDependencies = buildList.getDependencies();
    List<VgoDependency> all = new ArrayList<>(myMainModules);
    all.addAll(myDependencies);
    myDependenciesMap = VgoModule.makeDependenciesMap(all);
    for (VgoDependency mainModule : myMainModules) {
      VirtualFile root = mainModule.getRoot();
      // A main module whose root is not found stays in the build list and the map but gets no
      // workspace module.
      if (root != null) myWorkspaceModules.add(new VgoWorkspaceModule(root, mainModule.getImportPath(), mainModule.getGoVersion(), this));
    }
  }

  @NotNull
  public VirtualFile getGoWork() {
    return myGoWork;
  }

  /**
   * The workspace's main modules that are on disk.
   */
  @NotNull
  public List<VgoWorkspaceModule> getMainModules() {
    return myWorkspaceModules;
  }

  /**
   * The dependencies of a main module: the workspace's build list, less the module itself.
   */
  @NotNull
  public Collection<VgoDependency> getDependencies(@NotNull VgoWorkspaceModule module) {
    List<VgoDependency> result = new ArrayList<>();
    for (VgoDependency mainModule : myMainModules) {
      // Modules are matched by import path. For main modules a, b and c, module b gets a and c,
      // followed by every dependency.
      if (!mainModule.getImportPath().equals(module.getImportPath())) result.add(mainModule);
    }
    result.addAll(myDependencies);
    return result;
  }

  /**
   * The modules of the workspace by their canonical directory path.
   */
  @NotNull
  public Map<String, VgoDependency> getDependenciesMap() {
    return myDependenciesMap;
  }

  @NotNull
  public Collection<VgoDependency> getExternalDependencies(VirtualFile @NotNull [] contentRoots) {
    // Only the dependency list is filtered, so main modules are never returned as external here.
    return VgoStandaloneModule.externalDependencies(myDependencies, contentRoots);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof VgoWorkspace)) return false;
    VgoWorkspace workspace = (VgoWorkspace)o;
    // myWorkspaceModules is left out because it is built from myMainModules.
    return myGoWork.equals(workspace.myGoWork) && myMainModules.equals(workspace.myMainModules) &&
           myDependencies.equals(workspace.myDependencies);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myGoWork, myMainModules, myDependencies);
  }
}
