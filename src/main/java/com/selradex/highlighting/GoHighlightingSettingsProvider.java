/*
 * Picks a default highlighting level for Go files: files on disk that are too large get
 * highlighting skipped, and every other file gets null, so no setting is imposed.
 */
package com.selradex.highlighting;

import com.selradex.GoFileType;
import com.intellij.codeInsight.daemon.impl.analysis.DefaultHighlightingSettingProvider;
import com.intellij.codeInsight.daemon.impl.analysis.FileHighlightingSetting;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.SingleRootFileViewProvider;
import com.intellij.testFramework.LightVirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoHighlightingSettingsProvider extends DefaultHighlightingSettingProvider {
  @Nullable
  @Override
  public FileHighlightingSetting getDefaultSetting(@NotNull Project project, @NotNull VirtualFile file) {
    // Default projects, files of other types and invalid files are left to other providers.
    if (project.isDefault() ||
        file.getFileType() != GoFileType.INSTANCE ||
        !file.isValid()) {
      return null;
    }
    // In-memory LightVirtualFile instances are exempt from the size check, so only real files can
    // be skipped for being too large.
    if (!(file instanceof LightVirtualFile) && SingleRootFileViewProvider.isTooLargeForIntelligence(file)) {
      return FileHighlightingSetting.SKIP_HIGHLIGHTING;
    }
    return null;
  }
}
