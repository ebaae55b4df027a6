/*
 * Gives the platform a GoTemplateSyntaxHighlighter for every request and ignores the project and
 * file it is passed, so template tokens are colored the same way in every context.
 */
package com.selradex.template.highlighting;

import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoTemplateHighlighterFactory extends SyntaxHighlighterFactory {
  @NotNull
  @Override
  public SyntaxHighlighter getSyntaxHighlighter(@Nullable Project project, @Nullable VirtualFile virtualFile) {
    // Each call builds a new instance, but all instances share one static token-to-color table.
    return new GoTemplateSyntaxHighlighter();
  }
}
