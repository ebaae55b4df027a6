// Stand-in for the host platform: a highlighter factory that makes its highlighter once.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SingleLazyInstanceSyntaxHighlighterFactory extends SyntaxHighlighterFactory {
  private SyntaxHighlighter myValue;

  @NotNull
  @Override
  public final synchronized SyntaxHighlighter getSyntaxHighlighter(@Nullable Project project, @Nullable VirtualFile virtualFile) {
    if (myValue == null) myValue = createHighlighter();
    return myValue;
  }

  @NotNull
  protected abstract SyntaxHighlighter createHighlighter();
}
