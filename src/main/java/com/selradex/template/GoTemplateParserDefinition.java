/*
 * Connects the Go template language to the IntelliJ parsing pipeline. The platform asks this
 * definition for a lexer and a parser, and roots the resulting tree at the shared file element
 * type. Each AST node becomes a PSI element through GoTemplateTypes.Factory, and the whole file is
 * wrapped in a GoTemplateFile. The public token sets group token types so the platform can tell
 * whitespace, comments and string literals apart.
 */
package com.selradex.template;

import com.selradex.template.file.GoTemplateFileElementType;
import com.selradex.template.lexer.GoTemplateLexer;
import com.selradex.template.parser.GoTemplateParser;
import com.selradex.template.psi.GoTemplateFile;
import com.selradex.template.psi.GoTemplateTokenType;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

import static com.selradex.template.GoTemplateTypes.*;

public class GoTemplateParserDefinition implements ParserDefinition {
  /**
   * The comment token type is declared here, not in GoTemplateTypes. Listing it in COMMENTS lets
   * the parser builder skip comments the same way it skips whitespace, so grammar rules never see
   * them.
   */
  public static final GoTemplateTokenType COMMENT = new GoTemplateTokenType("GO_TEMPLATE_COMMENT");
  public static final TokenSet WHITESPACES = TokenSet.WHITE_SPACE;
  public static final TokenSet COMMENTS = TokenSet.create(COMMENT);
  public static final TokenSet KEYWORDS = TokenSet.create(BLOCK, DEFINE, ELSE, END, IF, RANGE, TEMPLATE, WITH, NIL, TRUE, FALSE);
  public static final TokenSet PUNCTUATION = TokenSet.create(COMMA, AT, PERCENT, HASH);
  public static final TokenSet OPERATORS = TokenSet.create(ASSIGN, BIT_OR, COND_AND, COND_OR, EQ, GREATER, GREATER_OR_EQUAL, LESS,
                                                           VAR_ASSIGN, LESS_OR_EQUAL, NOT_EQ, NOT);
  /**
   * CHAR is grouped with both string forms, so character literals get the same string-literal
   * handling from the platform.
   */
  public static final TokenSet STRINGS = TokenSet.create(STRING, RAW_STRING, CHAR);

  @NotNull
  @Override
  public Lexer createLexer(Project project) {
    // A new lexer is returned on every call, so no lexing state is shared between callers.
    return new GoTemplateLexer();
  }

  @Override
  public PsiParser createParser(Project project) {
    return new GoTemplateParser();
  }

  @Override
  public IFileElementType getFileNodeType() {
    return GoTemplateFileElementType.INSTANCE;
  }

  @NotNull
  @Override
  public TokenSet getWhitespaceTokens() {
    return WHITESPACES;
  }

  @NotNull
  @Override
  public TokenSet getCommentTokens() {
    return COMMENTS;
  }

  @NotNull
  @Override
  public TokenSet getStringLiteralElements() {
    return STRINGS;
  }

  @NotNull
  @Override
  public PsiElement createElement(ASTNode node) {
    // Mapping node types to PSI classes is left entirely to the factory, so a node type it does
    // not know is handled there, not here.
    return GoTemplateTypes.Factory.createElement(node);
  }

  @Override
  public PsiFile createFile(FileViewProvider viewProvider) {
    return new GoTemplateFile(viewProvider);
  }

  @Override
  public SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode left, ASTNode right) {
    // MAY lets any two tokens sit next to each other with no space when the platform rebuilds
    // text, since nothing here forces a separator.
    return SpaceRequirements.MAY;
  }
}
