package com.selradex.vgo.project;

import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dependency as `go list -m -json` reports it: path, version, the directory in the module cache
 * (absent until downloaded) and the module it is replaced with, if any.
 */
public class VgoDependencyImpl implements VgoDependency {
  @NlsSafe @NotNull private final String myImportPath;
  @Nullable private final String myVersion;
  @Nullable private final String myGoVersion;
  @Nullable private final String myDirPath;
  @Nullable private final VgoDependencyImpl myReplace;
  @Nullable private final String myUpdateCandidateVersion;
  @Nullable private final String myRetractionNotice;
  @Nullable private final String myDeprecationNotice;

  public VgoDependencyImpl(@NotNull String importPath,
                           @Nullable String version,
                           @Nullable String goVersion,
                           @Nullable String dirPath,
                           @Nullable VgoDependencyImpl replace) {
    this(importPath, version, goVersion, dirPath, replace, null, null, null);
  }

  /**
   * With what `go list -m -u` adds: the newer version available, the retraction notice of this
   * version and the deprecation notice of the module.
   */
  public VgoDependencyImpl(@NotNull String importPath,
                           @Nullable String version,
                           @Nullable String goVersion,
                           @Nullable String dirPath,
                           @Nullable VgoDependencyImpl replace,
                           @Nullable String updateCandidateVersion,
                           @Nullable String retractionNotice,
                           @Nullable String deprecationNotice) {
    myUpdateCandidateVersion = updateCandidateVersion;
    myRetractionNotice = retractionNotice;
    myDeprecationNotice = deprecationNotice;
    myImportPath = importPath;
    myVersion = version;
    myGoVersion = goVersion;
    myDirPath = dirPath;
    myReplace = replace;
  }

  @Override
  public @NotNull String getImportPath() {
    return myImportPath;
  }

  @Override
  public @Nullable String getVersion() {
    return myVersion;
  }

  @Override
  public @Nullable String getGoVersion() {
    return myGoVersion;
  }

  /**
   * The directory of the module on disk; null when `go list` reported none (not downloaded).
   */
  public @Nullable String getDirPath() {
    return myDirPath;
  }

  /**
   * The module given by a `replace` directive for this one, or null.
   */
  public @Nullable VgoDependencyImpl getReplace() {
    return myReplace;
  }

  public @Nullable String getUpdateCandidateVersion() {
    return myUpdateCandidateVersion;
  }

  public @Nullable String getRetractionNotice() {
    return myRetractionNotice;
  }

  public @Nullable String getDeprecationNotice() {
    return myDeprecationNotice;
  }

  @Override
  public @Nullable VirtualFile getRoot() {
    // Looked up on each call, so a directory downloaded after `go list` ran is found.
    return myDirPath != null ? LocalFileSystem.getInstance().findFileByPath(myDirPath) : null;
  }

  @Override
  public String toString() {
    return myImportPath + (myVersion != null ? "@" + myVersion : "") + (myReplace != null ? " => " + myReplace : "");
  }
}
