/*
 * Registers Go as a platform SDK type named "Go SDK". It hands home suggestion, path normalization
 * and version detection to GoSdkUtil. A home passes validation only if a go executable is found,
 * the process may execute it, and a version can be read from the normalized home. SDK names are
 * built from that version, and the type stores no additional data, offers no extra settings panel
 * and gives no documentation URL.
 */
package com.selradex.sdk;

import com.selradex.GoIcons;
import com.intellij.openapi.projectRoots.AdditionalDataConfigurable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.openapi.projectRoots.SdkModel;
import com.intellij.openapi.projectRoots.SdkModificator;
import com.intellij.openapi.projectRoots.SdkType;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

import javax.swing.Icon;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoSdkType extends SdkType {

  public GoSdkType() {
    super("Go SDK");
  }

  @NotNull
  @Override
  public Icon getIcon() {
    return GoIcons.ICON;
  }

  @NotNull
  @Override
  public Icon getIconForAddAction() {
    return getIcon();
  }

  @Nullable
  @Override
  public String suggestHomePath() {
    VirtualFile file = GoSdkUtil.suggestSdkDirectory();
    return file != null ? file.getPath() : null;
  }

  @Override
  public boolean isValidSdkHome(@NotNull String path) {
    GoSdkUtil.LOG.debug("Validating sdk path: " + path);
    String executable = GoSdkUtil.getGoExecutablePath(path);
    if (executable == null) {
      GoSdkUtil.LOG.debug("Go executable is not found: ");
      return false;
    }
    // File.canExecute checks execute permission for the current process, so a binary that exists
    // but is not executable is rejected.
    if (!new File(executable).canExecute()) {
      GoSdkUtil.LOG.debug("Go binary cannot be executed: " + path);
      return false;
    }
    // The executable is looked up on the raw path, but the version is read from the path after
    // adjustSdkPath.
    String version = getVersionString(adjustSelectedSdkHome(path));
    if (version == null) {
      GoSdkUtil.LOG.debug("Cannot retrieve version for sdk: " + path);
      return false;
    }
    return true;
  }

  @NotNull
  @Override
  public String adjustSelectedSdkHome(@NotNull String homePath) {
    return GoSdkUtil.adjustSdkPath(homePath);
  }

  @NotNull
  @Override
  public String suggestSdkName(@Nullable String currentSdkName, @NotNull String sdkHome) {
    // A home reporting version 1.9 is named "Go 1.9"; if no version can be read, the name includes
    // the home path instead.
    String version = getVersionString(sdkHome);
    if (version == null) {
      return "Unknown Go version at " + sdkHome;
    }
    else {
      return "Go " + version;
    }
  }

  @Nullable
  @Override
  public String getVersionString(@NotNull String sdkHome) {
    return GoSdkUtil.retrieveGoVersion(sdkHome);
  }

  @Nullable
  @Override
  public String getDefaultDocumentationUrl(@NotNull Sdk sdk) {
    return null;
  }

  /**
   * Intentionally empty: this SDK type keeps no additional data to write.
   */
  @Override
  public void saveAdditionalData(@NotNull SdkAdditionalData additionalData, @NotNull Element additional) {
  }

  @Nullable
  @Override
  public AdditionalDataConfigurable createAdditionalDataConfigurable(@NotNull SdkModel sdkModel, @NotNull SdkModificator sdkModificator) {
    return null;
  }

  @NonNls
  @NotNull
  public String getPresentableName() {
    return "Go SDK";
  }
}
