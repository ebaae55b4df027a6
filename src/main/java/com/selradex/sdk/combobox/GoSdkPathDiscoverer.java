/*
 * Collects candidate Go SDK home paths by probing well-known install locations for the current OS.
 * To these it adds the directory from the environment helper and the GOROOT value, then normalizes
 * each with adjustSdkPath. The per-OS helpers fill a set, so repeated paths collapse. Candidates
 * are not checked to be SDKs here; GoSdkList discards those that GoSdk.fromHomePath rejects.
 */
package com.selradex.sdk.combobox;

import com.selradex.GoOsManager;
import com.selradex.sdk.GoSdkUtil;
import com.intellij.openapi.util.io.FileSystemUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.NewVirtualFile;
import com.intellij.util.EnvironmentUtil;
import com.intellij.util.containers.ContainerUtil;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class GoSdkPathDiscoverer {
  @NotNull
  private static Set<String> suggestUnix() {
    Set<String> candidates = new HashSet<>();
    // A go binary in /usr/bin, plus every directory under /snap/go.
    collectInBinary("/usr/bin", candidates);
    collectSnap(candidates);

    return candidates;
  }

  @NotNull
  private static Set<String> suggestMac() {
    Set<String> candidates = new HashSet<>();
    collectInBinary("/usr/local/bin", candidates);
    // Homebrew's Cellar and MacPorts' lib directory, scanned for go version folders.
    collectInLibs("/usr/local/Cellar/", candidates);
    collectInLibs("/opt/local/lib/", candidates);
    return candidates;
  }

  @Nullable
  private static String getPathSafe(@NotNull File file) {
    try {
      return file.getCanonicalPath();
    }
    catch (IOException e) {
      return null;
    }
  }

  @NotNull
  private static Set<String> suggestWindows() {
    Set<String> result = ContainerUtil.newHashSet();
    for (File file : File.listRoots()) {
      // A Go folder at every drive root, such as C:\Go, added without checking that it exists.
      result.add(new File(file, "Go").getAbsolutePath());
    }
    return result;
  }

  private static void collectSnap(Set<String> candidates) {
    // listFiles returns null when /snap/go is missing, so nothing is added.
    File[] snapInstallations = new File("/snap/go").listFiles();
    if (snapInstallations != null) {
      for (File installation : snapInstallations) {
        if (installation.isDirectory()) {
          candidates.add(installation.getAbsolutePath());
        }
      }
    }
  }

  private static void collectInLibs(@NotNull String path, @NotNull Set<String> candidates) {
    // The name must match the whole pattern, e.g. "go" or "go1.12.5" but not "golang"; every entry
    // inside a match becomes a candidate.
    File[] list = new File(path).listFiles((dir, name) -> name.matches("go[0-9.]*$"));
    if (list != null) {
      for (File go : list) {
        File[] inner = go.listFiles();
        if (inner != null) {
          List<String> map = ContainerUtil.skipNulls(ContainerUtil.map(inner, GoSdkPathDiscoverer::getPathSafe));
          candidates.addAll(map);
        }
      }
    }
  }

  private static void collectInBinary(@NotNull String path, @NotNull Set<String> candidates) {
    VirtualFile rootDir = LocalFileSystem.getInstance().findFileByPath(path);
    if (rootDir == null) return;

    // The directory is marked dirty and an asynchronous, non-recursive refresh is requested before
    // its children are listed.
    if (rootDir instanceof NewVirtualFile) ((NewVirtualFile)rootDir).markDirty();
    rootDir.refresh(true, false);

    VirtualFile[] suspects = rootDir.getChildren();
    for (VirtualFile child : suspects) {
      if (!child.isDirectory() && "go".equals(child.getName())) {
        String childPath = child.getPath();
        // A symlinked go binary is followed to its target before the bin/go tail is trimmed; a
        // link that can't be resolved adds nothing.
        if (FileSystemUtil.isSymLink(childPath)) {
          String resolve = FileSystemUtil.resolveSymLink(childPath);
          childPath = resolve == null ? null : GoSdkUtil.trimWayToBinGo(resolve);
        }
        else {
          childPath = GoSdkUtil.trimWayToBinGo(childPath);
        }
        if (childPath != null) candidates.add(childPath);
        // The scan stops at the first file named go, whether or not it produced a path.
        break;
      }
    }
  }

  @NotNull
  static Collection<String> suggestSdkPaths() {
    Set<String> paths = suggestSdkPathsInner();
    // The environment sources are added after the OS-specific ones; null values are skipped.
    ContainerUtil.addIfNotNull(paths, GoSdkUtil.suggestSdkDirectoryPathFromEnv());
    ContainerUtil.addIfNotNull(paths, EnvironmentUtil.getValue("GOROOT"));
    // Mapping may make two entries equal; GoSdkList's path-keyed set merges them later.
    return ContainerUtil.map(paths, GoSdkUtil::adjustSdkPath);
  }

  @NotNull
  private static Set<String> suggestSdkPathsInner() {
    if (GoOsManager.isMac()) {
      return suggestMac();
    }
    else if (GoOsManager.isLinux()) {
      return suggestUnix();
    }
    else if (GoOsManager.isWindows()) {
      return suggestWindows();
    }
    // On any other OS only the environment sources are suggested.
    return ContainerUtil.newHashSet();
  }
}
