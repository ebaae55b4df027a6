// Stand-in for the host platform: a highlightingPassFactory extension, which registers its factories for each project.
package com.intellij.codeHighlighting;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public interface TextEditorHighlightingPassFactoryRegistrar {
  void registerHighlightingPassFactory(@NotNull TextEditorHighlightingPassRegistrar registrar, @NotNull Project project);
}
