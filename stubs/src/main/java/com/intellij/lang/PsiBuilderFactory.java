// Stand-in for the host platform: creates PSI builders.
package com.intellij.lang;

import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiBuilderFactory {
  private static final PsiBuilderFactory INSTANCE = new PsiBuilderFactory();

  @NotNull
  public static PsiBuilderFactory getInstance() {
    return INSTANCE;
  }

  @NotNull
  public PsiBuilder createBuilder(@NotNull ParserDefinition parserDefinition, @NotNull Lexer lexer, @NotNull CharSequence seq) {
    return new PsiBuilderImpl(null, parserDefinition, lexer, seq);
  }

  @NotNull
  public PsiBuilder createBuilder(@NotNull Project project, @NotNull ASTNode chameleon) {
    Language language = chameleon.getElementType().getLanguage();
    ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(language);
    if (definition == null) throw new IllegalArgumentException("No parser definition for " + language);
    return new PsiBuilderImpl(project, definition, definition.createLexer(project), chameleon.getChars());
  }

  @NotNull
  public PsiBuilder createBuilder(@Nullable Project project, @NotNull ASTNode chameleon, @Nullable Lexer lexer,
                                  @NotNull Language lang, @NotNull CharSequence seq) {
    ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(lang);
    if (definition == null) throw new IllegalArgumentException("No parser definition for " + lang);
    return new PsiBuilderImpl(project, definition, lexer != null ? lexer : definition.createLexer(project), seq);
  }

  @NotNull
  public PsiBuilder createBuilder(@NotNull Project project, @NotNull ParserDefinition parserDefinition, @NotNull Lexer lexer,
                                  @NotNull CharSequence seq) {
    return new PsiBuilderImpl(project, parserDefinition, lexer, seq);
  }
}
