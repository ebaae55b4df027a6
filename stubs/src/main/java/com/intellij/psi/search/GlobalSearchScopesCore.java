// Stand-in for the host platform: directory scopes.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import org.jetbrains.annotations.NotNull;

public final class GlobalSearchScopesCore {
  private GlobalSearchScopesCore() {
  }

  @NotNull
  public static GlobalSearchScope directoryScope(@NotNull PsiDirectory directory, boolean withSubdirectories) {
    return directoryScope(directory.getProject(), directory.getVirtualFile(), withSubdirectories);
  }

  @NotNull
  public static GlobalSearchScope directoryScope(@NotNull Project project, @NotNull VirtualFile directory, boolean withSubdirectories) {
    String dirPath = directory.getPath();
    return new GlobalSearchScope(project) {
      @Override
      public boolean contains(@NotNull VirtualFile file) {
        VirtualFile parent = file.getParent();
        if (parent == null) return false;
        if (withSubdirectories) return (file.getPath() + "/").startsWith(dirPath + "/") && !file.getPath().equals(dirPath);
        return parent.getPath().equals(dirPath);
      }

      @Override
      public boolean isSearchInLibraries() {
        return true;
      }

      @Override
      public java.util.Collection<VirtualFile> getFilesIfCollection() {
        if (withSubdirectories) return null;
        java.util.List<VirtualFile> files = new java.util.ArrayList<>();
        VirtualFile[] children = directory.getChildren();
        if (children != null) for (VirtualFile child : children) if (!child.isDirectory()) files.add(child);
        return files;
      }

      @NotNull
      @Override
      public String getDisplayName() {
        return "Directory " + directory.getName();
      }
    };
  }
}
