// Stand-in for the host platform: creates PSI builders.
package com.intellij.lang;

import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.lexer.Lexer;
import org.jetbrains.annotations.NotNull;

public class PsiBuilderFactory {
  /**
   * A fixed singleton here, where the platform returns an application service.
   */
  private static final PsiBuilderFactory INSTANCE = new PsiBuilderFactory();

  @NotNull
  public static PsiBuilderFactory getInstance() {
    return INSTANCE;
  }

  @NotNull
  public PsiBuilder createBuilder(@NotNull ParserDefinition parserDefinition, @NotNull Lexer lexer, @NotNull CharSequence seq) {
    return new PsiBuilderImpl(null, parserDefinition, lexer, seq);
  }
}
