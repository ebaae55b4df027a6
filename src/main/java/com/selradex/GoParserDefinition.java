package com.selradex;

import com.selradex.lexer.GoLexer;
import com.selradex.parser.GoParser;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoTokenType;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

import static com.selradex.GoTypes.*;

/**
 * Hooks the Go lexer, parser, file node type and token classes into the platform.
 */
public class GoParserDefinition implements ParserDefinition {
  /**
   * The comment token types; the same two objects are reachable through {@link Lazy}, so comparing
   * against either name works.
   */
  public static final IElementType LINE_COMMENT = Lazy.LINE_COMMENT;
  public static final IElementType MULTILINE_COMMENT = Lazy.MULTILINE_COMMENT;

  public static final IElementType WS = TokenType.WHITE_SPACE;
  /**
   * Line breaks that Go does not turn into a semicolon; whitespace for the parser.
   */
  public static final IElementType NLS = new GoTokenType("WS_NEW_LINES");

  public static final TokenSet WHITESPACES = TokenSet.create(WS, NLS);
  public static final TokenSet COMMENTS = TokenSet.create(LINE_COMMENT, MULTILINE_COMMENT);
  public static final TokenSet STRING_LITERALS = TokenSet.create(STRING, RAW_STRING, CHAR);
  public static final TokenSet NUMBERS = TokenSet.create(INT, OCT, HEX, FLOAT, FLOATI, DECIMALI);
  public static final TokenSet KEYWORDS = TokenSet.create(
    BREAK, CASE, CHAN, CONST, CONTINUE, DEFAULT, DEFER, ELSE, FALLTHROUGH, FOR, FUNC, GO, GOTO, IF, IMPORT, INTERFACE, MAP,
    PACKAGE, RANGE, RETURN, SELECT, STRUCT, SWITCH, TYPE_, VAR);
  public static final TokenSet OPERATORS = TokenSet.create(
    PLUS, MINUS, MUL, QUOTIENT, REMAINDER, BIT_AND, BIT_OR, BIT_XOR, SHIFT_LEFT, SHIFT_RIGHT, BIT_CLEAR, PLUS_ASSIGN,
    MINUS_ASSIGN, MUL_ASSIGN, QUOTIENT_ASSIGN, REMAINDER_ASSIGN, BIT_AND_ASSIGN, BIT_OR_ASSIGN, BIT_XOR_ASSIGN,
    SHIFT_LEFT_ASSIGN, SHIFT_RIGHT_ASSIGN, BIT_CLEAR_ASSIGN, COND_AND, COND_OR, SEND_CHANNEL, PLUS_PLUS, MINUS_MINUS, EQ,
    LESS, GREATER, ASSIGN, NOT, NOT_EQ, LESS_OR_EQUAL, GREATER_OR_EQUAL, VAR_ASSIGN, TRIPLE_DOT, TILDE);

  /**
   * Holder of the comment token types, created on first use of either name.
   */
  public static final class Lazy {
    public static final IElementType LINE_COMMENT = new GoTokenType("GO_LINE_COMMENT");
    public static final IElementType MULTILINE_COMMENT = new GoTokenType("GO_MULTILINE_COMMENT");

    private Lazy() {
    }
  }

  @NotNull
  @Override
  public Lexer createLexer(Project project) {
    // A new lexer on each call, because lexer instances keep position state and must not be
    // shared.
    return new GoLexer();
  }

  @NotNull
  @Override
  public PsiParser createParser(Project project) {
    return new GoParser();
  }

  @NotNull
  @Override
  public IFileElementType getFileNodeType() {
    return GoFileElementType.INSTANCE;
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
    return STRING_LITERALS;
  }

  @NotNull
  @Override
  public PsiElement createElement(ASTNode node) {
    return GoTypes.Factory.createElement(node);
  }

  @NotNull
  @Override
  public PsiFile createFile(@NotNull FileViewProvider viewProvider) {
    return new GoFile(viewProvider);
  }

  @NotNull
  @Override
  public SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode left, ASTNode right) {
    // A line comment swallows the rest of its line, so whatever follows it must start a new line.
    return left.getElementType() == LINE_COMMENT ? SpaceRequirements.MUST_LINE_BREAK : SpaceRequirements.MAY;
  }
}
