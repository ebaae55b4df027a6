// Stand-in for the host platform: the lang.indentStrategy extensions, looked up by the file's language.
package com.intellij.openapi.editor;

import com.intellij.lang.LanguageExtension;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LanguageIndentStrategy extends LanguageExtension<IndentStrategy> {
  public static final String EP_NAME = "com.intellij.lang.indentStrategy";
  public static final LanguageIndentStrategy INSTANCE = new LanguageIndentStrategy();

  private static final IndentStrategy DEFAULT_INDENT_STRATEGY = element -> true;

  private LanguageIndentStrategy() {
    super(EP_NAME, DEFAULT_INDENT_STRATEGY);
  }

  /** The strategy of the file's language; without one (or without a file) every line may be indented. */
  @NotNull
  public static IndentStrategy getIndentStrategy(@Nullable PsiFile file) {
    if (file == null) return DEFAULT_INDENT_STRATEGY;
    IndentStrategy strategy = INSTANCE.forLanguage(file.getLanguage());
    return strategy != null ? strategy : DEFAULT_INDENT_STRATEGY;
  }
}
