// Stand-in for the host platform: a kind of SDK (sdkType extension point): validates homes, gives names and versions.
package com.intellij.openapi.projectRoots;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;

import javax.swing.Icon;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SdkType implements SdkTypeId {
  public static final ExtensionPointName<SdkType> EP_NAME = ExtensionPointName.create("com.intellij.sdkType");

  @NotNull private final String myName;

  protected SdkType(@NotNull String name) {
    myName = name;
  }

  @NotNull
  @Override
  public String getName() {
    return myName;
  }

  @NotNull
  public abstract String getPresentableName();

  @Nullable
  public abstract String suggestHomePath();

  public abstract boolean isValidSdkHome(@NotNull String path);

  @NotNull
  public String adjustSelectedSdkHome(@NotNull String homePath) {
    return homePath;
  }

  @NotNull
  public abstract String suggestSdkName(@Nullable String currentSdkName, @NotNull String sdkHome);

  @Nullable
  public String getVersionString(@NotNull String sdkHome) {
    return null;
  }

  @Nullable
  public Icon getIcon() {
    return null;
  }

  @NotNull
  public Icon getIconForAddAction() {
    Icon icon = getIcon();
    return icon != null ? icon : com.intellij.icons.AllIcons.General.Add;
  }

  @Nullable
  public String getDefaultDocumentationUrl(@NotNull Sdk sdk) {
    return null;
  }

  public abstract void saveAdditionalData(@NotNull SdkAdditionalData additionalData, @NotNull Element additional);

  @Nullable
  public abstract AdditionalDataConfigurable createAdditionalDataConfigurable(@NotNull SdkModel sdkModel, @NotNull SdkModificator sdkModificator);

  /** A chooser of one folder that accepts only valid SDK homes. */
  @NotNull
  public FileChooserDescriptor getHomeChooserDescriptor() {
    // A folder that fails isValidSdkHome (after adjustSelectedSdkHome) simply cannot be selected
    // in this stub, whereas the platform's descriptor lets it be picked and then rejects it with
    // an error message when the choice is confirmed.
    FileChooserDescriptor descriptor = new FileChooserDescriptor(false, true, false, false, false, false) {
      @Override
      public boolean isFileSelectable(@NotNull com.intellij.openapi.vfs.VirtualFile file) {
        return file.isDirectory() && isValidSdkHome(adjustSelectedSdkHome(file.getPath()));
      }
    };
    descriptor.setTitle("Select Home Directory for " + getPresentableName());
    return descriptor;
  }

  @Override
  public String toString() {
    return getName();
  }
}
