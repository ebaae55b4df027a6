/*
 * Describes one Go SDK rooted at a home path. The version and version-file path are kept exactly
 * as passed in. The source directory, executable, attachable roots and validity are worked out
 * from the home path on each call. The source subfolder depends on the version: "src/pkg" when the
 * version is below 1.4, otherwise "src". Validity checks reuse a home-directory VirtualFile that
 * is looked up again once it goes stale.
 */
package com.selradex.sdk;

import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoSdkImpl implements GoSdk {
  @NotNull private final String myHomePath;
  @Nullable private final String myVersion;

  @Nullable private String myVersionFilePath;
  /**
   * Set lazily by getCachedRoot and replaced whenever the held file has become invalid, so isValid
   * follows the disk.
   */
  @Nullable private VirtualFile myCachedRoot;

  public GoSdkImpl(@NotNull String homePath, @Nullable String version, @Nullable String versionFilePath) {
    myVersion = version;
    myVersionFilePath = versionFilePath;
    myHomePath = homePath;
  }

  @Nullable
  @Override
  public String getVersion() {
    return myVersion;
  }

  @Nullable
  @Override
  public String getVersionFilePath() {
    return myVersionFilePath;
  }

  @NotNull
  @Override
  public String getHomePath() {
    return myHomePath;
  }

  @Nullable
  @Override
  public VirtualFile getSrcDir() {
    // Joins the home path with the version-dependent subfolder and resolves it as a file URL. For
    // example, home /opt/go with version 1.3 gives /opt/go/src/pkg, and with version 1.5 gives
    // /opt/go/src. A missing path or a plain file yields null.
    VirtualFile src = VirtualFileManager.getInstance().findFileByUrl(VfsUtilCore.pathToUrl(FileUtil.join(myHomePath, getSrcLocation())));
    return src != null && src.isDirectory() ? src : null;
  }

  @Nullable
  @Override
  public String getGoExecutablePath() {
    return GoSdkUtil.getGoExecutablePath(myHomePath);
  }

  @NotNull
  @Override
  public Collection<VirtualFile> getRootsToAttach() {
    VirtualFile srcDir = getSrcDir();
    // Yields at most one root, and an empty list when there is no source directory or it has been
    // invalidated since lookup.
    return srcDir != null && srcDir.isValid() ? Collections.singleton(srcDir) : Collections.emptyList();
  }

  @Override
  public boolean isValid() {
    VirtualFile file = getCachedRoot();
    return file != null && file.isValid() && file.isInLocalFileSystem() && file.isDirectory();
  }

  @Nullable
  private VirtualFile getCachedRoot() {
    // A handle from an earlier call can be invalidated, for example if the directory is deleted,
    // so it is looked up again rather than reused.
    if (myCachedRoot == null || !myCachedRoot.isValid()) {
      myCachedRoot = LocalFileSystem.getInstance().findFileByPath(myHomePath);
    }
    return myCachedRoot;
  }

  @Override
  public boolean isAppEngine() {
    // Both conditions must hold: the path must look like an App Engine SDK, and its GAE executable
    // must actually be found.
    return GoSdkUtil.isLooksLikeAppEngineSdkPath(myHomePath) && GoSdkUtil.getGaeExecutablePath(myHomePath) != null;
  }

  @NotNull
  private String getSrcLocation() {
    return GoSdkUtil.sdkVersionLessThan(myVersion, "1.4") ? "src/pkg" : "src";
  }
}
