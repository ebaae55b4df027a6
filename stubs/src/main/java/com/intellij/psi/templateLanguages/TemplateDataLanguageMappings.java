// Stand-in for the host platform: the template data language chosen for files (the stand-in has none chosen).
package com.intellij.psi.templateLanguages;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TemplateDataLanguageMappings {
  @NotNull
  public static TemplateDataLanguageMappings getInstance(@NotNull Project project) {
    return new TemplateDataLanguageMappings();
  }

  @Nullable
  public Language getMapping(@Nullable VirtualFile file) {
    return null;
  }
}
