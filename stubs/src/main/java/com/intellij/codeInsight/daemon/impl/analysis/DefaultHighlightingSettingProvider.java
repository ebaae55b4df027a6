// Stand-in for the host platform: a plug-in's default highlighting level for a file, from the defaultHighlightingSettingProvider extension.
package com.intellij.codeInsight.daemon.impl.analysis;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DefaultHighlightingSettingProvider {
  public static final ExtensionPointName<DefaultHighlightingSettingProvider> EP_NAME =
    ExtensionPointName.create("com.intellij.defaultHighlightingSettingProvider");

  /**
   * The setting of this provider for the file, or null to leave it to others.
   */
  @Nullable
  public abstract FileHighlightingSetting getDefaultSetting(@NotNull Project project, @NotNull VirtualFile file);

  /**
   * The first setting a registered provider gives for the file; FORCE_HIGHLIGHTING when none does.
   */
  @NotNull
  public static FileHighlightingSetting getSetting(@NotNull Project project, @NotNull VirtualFile file) {
    for (DefaultHighlightingSettingProvider provider : EP_NAME.getExtensionList()) {
      FileHighlightingSetting setting = provider.getDefaultSetting(project, file);
      if (setting != null) return setting;
    }
    return FileHighlightingSetting.FORCE_HIGHLIGHTING;
  }
}
