/*
 * Feeds GOPATH into the IDE as extra libraries, but only while the project's index-entire-GOPATH
 * setting is on; otherwise both overrides return empty sets. For every Go module it builds one
 * synthetic library from the GOPATH source roots, leaving out roots that lie under a project
 * content root. It also asks the platform to watch both the source and the bin roots. An exclusion
 * condition narrows each library's files to Go files.
 */
package com.selradex.project;

import com.selradex.GoFileType;
import com.selradex.sdk.GoSdkUtil;
import com.selradex.util.GoUtil;
import com.intellij.icons.AllIcons;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.AdditionalLibraryRootsProvider;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.roots.SyntheticLibrary;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoPathLibraryRootProvider extends AdditionalLibraryRootsProvider {
  @NotNull
  @Override
  public Collection<VirtualFile> getRootsToWatch(@NotNull Project project) {
    if (!GoProjectLibrariesService.getInstance(project).isIndexEntireGopath()) {
      return Collections.emptySet();
    }

    Collection<VirtualFile> result = ContainerUtil.newHashSet();
    // Sources and bins from every Go module go into one set, so a root shared by two modules is
    // listed once.
    for (Module module : GoSdkUtil.getGoModules(project)) {
      result.addAll(GoSdkUtil.getGoPathSources(project, module, true));
      result.addAll(GoSdkUtil.getGoPathBins(project, module, true));
    }
    return result;
  }

  @NotNull
  @Override
  public Collection<SyntheticLibrary> getAdditionalProjectLibraries(@NotNull Project project) {
    if (!GoProjectLibrariesService.getInstance(project).isIndexEntireGopath()) {
      return Collections.emptySet();
    }

    Collection<SyntheticLibrary> result = ContainerUtil.newHashSet();
    // Content roots are read once and passed to every module's library as exclusions, so GOPATH
    // roots inside the project are left out of the library.
    VirtualFile[] contentRoots = ProjectRootManager.getInstance(project).getContentRoots();
    for (Module module : GoSdkUtil.getGoModules(project)) {
      result.add(new GoPathLibrary(module.getName(), GoSdkUtil.getGoPathSources(project, module, true), contentRoots));
    }
    return result;
  }

  private static class GoPathLibrary extends SyntheticLibrary implements ItemPresentation {
    @NotNull private final String myModuleName;
    @NotNull private final Collection<VirtualFile> myRoots;
    @NotNull private final HashSet<VirtualFile> myExclusions;

    public GoPathLibrary(@NotNull String moduleName, @NotNull Collection<VirtualFile> roots, @NotNull VirtualFile... exclusions) {
      myModuleName = moduleName;
      myExclusions = ContainerUtil.newHashSet(exclusions);
      // A root is kept only if it is valid and no exclusion contains it. isAncestor with strict
      // false also matches the root itself, so a source root equal to a content root is dropped,
      // as is /work/go/src when /work is a content root.
      myRoots = ContainerUtil.filter(roots, root -> {
        for (VirtualFile exclusion : myExclusions) {
          if (VfsUtilCore.isAncestor(exclusion, root, false)) {
            return false;
          }
        }
        return root.isValid();
      });
    }

    @NotNull
    @Override
    public Collection<VirtualFile> getSourceRoots() {
      return myRoots;
    }

    @NotNull
    @Override
    public Set<VirtualFile> getExcludedRoots() {
      return myExclusions;
    }

    @Nullable
    @Override
    public Condition<VirtualFile> getExcludeFileCondition() {
      return file -> {
        // Directories are never excluded, so nested packages stay reachable. A file is hidden if
        // fileToIgnore rejects its name or its name does not map to the Go file type: README.md is
        // excluded, while main.go is kept unless fileToIgnore rejects it.
        if (file.isDirectory()) return false;
        return GoUtil.fileToIgnore(file.getNameSequence()) ||
               FileTypeManager.getInstance().getFileTypeByFileName(file.getNameSequence()) != GoFileType.INSTANCE;
      };
    }

    @Nullable
    @Override
    public String getPresentableText() {
      return "GOPATH <" + myModuleName + ">";
    }

    @Nullable
    @Override
    public String getLocationString() {
      return null;
    }

    @Nullable
    @Override
    public Icon getIcon(boolean unused) {
      return AllIcons.Modules.Library;
    }

    @Override
    public boolean equals(Object o) {
      // Equality covers module name, filtered roots and exclusions, so two libraries with the same
      // module and the same roots collapse into one entry of the result HashSet.
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      GoPathLibrary library = (GoPathLibrary)o;

      //noinspection SimplifiableIfStatement
      if (!myModuleName.equals(library.myModuleName)) return false;
      if (!myRoots.equals(library.myRoots)) return false;
      return myExclusions.equals(library.myExclusions);
    }

    @Override
    public int hashCode() {
      int result = myModuleName.hashCode();
      result = 31 * result + myRoots.hashCode();
      result = 31 * result + myExclusions.hashCode();
      return result;
    }
  }
}
