/*
 * Connects the platform's regular-expression lexer and parser to the Go regexp language. The lexer
 * and parser are built from the same capability set, so both accept the same syntax. Files get
 * their own root element type and a RegExpFile tagged with GoRegExpLanguage.
 */
package com.selradex.regexp;

import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IFileElementType;

import java.util.EnumSet;

import org.intellij.lang.regexp.RegExpCapability;
import org.intellij.lang.regexp.RegExpFile;
import org.intellij.lang.regexp.RegExpLexer;
import org.intellij.lang.regexp.RegExpParser;
import org.intellij.lang.regexp.RegExpParserDefinition;
import org.jetbrains.annotations.NotNull;

public class GoRegExpParserDefinition extends RegExpParserDefinition {
  /**
   * Root node type of every Go regexp file; getFileNodeType hands it out.
   */
  private final static IFileElementType GO_REGEXP_FILE = new IFileElementType("GO_REGEXP_FILE", GoRegExpLanguage.INSTANCE);

  /**
   * Passed unchanged to both lexer and parser, so the two agree on which constructs exist; adding
   * a capability here enables it in both at once.
   */
  private final EnumSet<RegExpCapability> CAPABILITIES = EnumSet.of(
      RegExpCapability.UNICODE_CATEGORY_SHORTHAND,
      RegExpCapability.CARET_NEGATED_PROPERTIES,
      RegExpCapability.EXTENDED_UNICODE_CHARACTER,
      RegExpCapability.OCTAL_NO_LEADING_ZERO,
      RegExpCapability.DANGLING_METACHARACTERS,
      RegExpCapability.POSIX_BRACKET_EXPRESSIONS
  );

  @NotNull
  @Override
  public Lexer createLexer(Project project) {
    return new RegExpLexer(CAPABILITIES);
  }

  @Override
  public PsiParser createParser(Project project) {
    return new RegExpParser(CAPABILITIES);
  }

  @Override
  public IFileElementType getFileNodeType() {
    return GO_REGEXP_FILE;
  }

  @Override
  public PsiFile createFile(FileViewProvider viewProvider) {
    // Tags the file with GoRegExpLanguage instead of the base regexp language, which keeps it tied
    // to this definition.
    return new RegExpFile(viewProvider, GoRegExpLanguage.INSTANCE);
  }
}
