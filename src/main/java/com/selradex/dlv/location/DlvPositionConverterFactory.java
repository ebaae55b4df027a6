package com.selradex.dlv.location;

import com.selradex.sdk.GoSdkUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PathUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes the position converter of a Delve session from the source paths Delve lists.
 */
public final class DlvPositionConverterFactory {
  private DlvPositionConverterFactory() {
  }

  /**
   * Each of Delve's paths ("/build/app/main.go", or "example.com/app/main.go" under -trimpath) maps to
   * the file that ends with the longest part of it under the project's content roots, then the Go
   * sources (GOROOT/src, GOPATH/src); a path no local file ends with stays unmapped.
   */
  @NotNull
  public static DlvPositionConverter create(@NotNull Project project, @Nullable Module module, @NotNull Set<String> remotePaths) {
    List<VirtualFile> roots = new ArrayList<>(Arrays.asList(ProjectRootManager.getInstance(project).getContentRoots()));
    roots.addAll(GoSdkUtil.getSourcesPathsToLookup(project, module));
    Map<String, VirtualFile> localFiles = new HashMap<>();
    Map<VirtualFile, String> remoteFiles = new HashMap<>();
    for (String remotePath : remotePaths) {
      VirtualFile file = findByLongestSuffix(roots, remotePath);
      if (file == null) continue;
      localFiles.put(remotePath, file);
      remoteFiles.putIfAbsent(file, remotePath);
    }
    return new DlvPositionConverter() {
      @Nullable
      @Override
      public VirtualFile toLocalFile(@NotNull String remotePath) {
        return localFiles.get(PathUtil.toSystemIndependentName(remotePath));
      }

      @Nullable
      @Override
      public String toRemotePath(@NotNull VirtualFile file) {
        return remoteFiles.get(file);
      }
    };
  }

  /** "a/b/main.go" is looked up as "a/b/main.go", then "b/main.go", then "main.go", under each root in turn. */
  @Nullable
  private static VirtualFile findByLongestSuffix(@NotNull List<VirtualFile> roots, @NotNull String remotePath) {
    String suffix = StringUtil.trimStart(remotePath, "/");
    while (true) {
      for (VirtualFile root : roots) {
        VirtualFile file = root.findFileByRelativePath(suffix);
        if (file != null && !file.isDirectory()) return file;
      }
      int slash = suffix.indexOf('/');
      if (slash < 0) return null;
      suffix = suffix.substring(slash + 1);
    }
  }
}
