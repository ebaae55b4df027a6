// Stand-in for the host platform: where a live-template variable is being computed.
package com.intellij.codeInsight.template;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ExpressionContext {
  @NotNull
  Project getProject();

  @Nullable
  Editor getEditor();

  int getStartOffset();

  int getTemplateStartOffset();

  int getTemplateEndOffset();
}
