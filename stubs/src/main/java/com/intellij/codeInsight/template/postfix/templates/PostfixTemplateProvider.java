// Stand-in for the host platform: a language's set of postfix templates.
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

import java.util.Set;

public interface PostfixTemplateProvider {
  @NotNull
  Set<PostfixTemplate> getTemplates();

  /** Whether the character ends the key typed after an expression. */
  boolean isTerminalSymbol(char currentChar);

  void preExpand(@NotNull PsiFile file, @NotNull Editor editor);

  void afterExpand(@NotNull PsiFile file, @NotNull Editor editor);

  /** The file the templates are checked against, with the key already removed. */
  @NotNull
  PsiFile preCheck(@NotNull PsiFile copyFile, @NotNull Editor realEditor, int currentOffset);
}
