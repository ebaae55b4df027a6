package com.selradex.lexer;

import com.selradex.GoParserDefinition;
import com.selradex.GoTypes;
import com.intellij.lexer.LexerBase;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hand-written lexer for the whole Go language. It performs Go's automatic semicolon insertion: a
 * newline that follows an identifier, a literal, one of the keywords break, continue, fallthrough,
 * return or one of the tokens ++ -- ) ] } gets an empty {@link GoTypes#SEMICOLON_SYNTHETIC} token
 * before it, so the tree keeps no leaf of it; line breaks are {@link GoParserDefinition#NLS}
 * whitespace. The state (0 or 1) says whether a semicolon is pending, so a restart from any token
 * boundary reproduces the same tokens.
 */
public class GoLexer extends LexerBase {
  private static final int STATE_DEFAULT = 0;
  private static final int STATE_SEMICOLON_PENDING = 1;

  private static final Map<String, IElementType> KEYWORDS = new HashMap<>();

  static {
    KEYWORDS.put("break", GoTypes.BREAK);
    KEYWORDS.put("case", GoTypes.CASE);
    KEYWORDS.put("chan", GoTypes.CHAN);
    KEYWORDS.put("const", GoTypes.CONST);
    KEYWORDS.put("continue", GoTypes.CONTINUE);
    KEYWORDS.put("default", GoTypes.DEFAULT);
    KEYWORDS.put("defer", GoTypes.DEFER);
    KEYWORDS.put("else", GoTypes.ELSE);
    KEYWORDS.put("fallthrough", GoTypes.FALLTHROUGH);
    KEYWORDS.put("for", GoTypes.FOR);
    KEYWORDS.put("func", GoTypes.FUNC);
    KEYWORDS.put("go", GoTypes.GO);
    KEYWORDS.put("goto", GoTypes.GOTO);
    KEYWORDS.put("if", GoTypes.IF);
    KEYWORDS.put("import", GoTypes.IMPORT);
    KEYWORDS.put("interface", GoTypes.INTERFACE);
    KEYWORDS.put("map", GoTypes.MAP);
    KEYWORDS.put("package", GoTypes.PACKAGE);
    KEYWORDS.put("range", GoTypes.RANGE);
    KEYWORDS.put("return", GoTypes.RETURN);
    KEYWORDS.put("select", GoTypes.SELECT);
    KEYWORDS.put("struct", GoTypes.STRUCT);
    KEYWORDS.put("switch", GoTypes.SWITCH);
    KEYWORDS.put("type", GoTypes.TYPE_);
    KEYWORDS.put("var", GoTypes.VAR);
  }

  private CharSequence myBuffer = "";
  private int myBufferEnd;
  private int myTokenStart;
  private int myTokenEnd;
  private int myState;
  private int myTokenState;
  @Nullable private IElementType myTokenType;

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myBufferEnd = endOffset;
    myTokenStart = startOffset;
    myTokenEnd = startOffset;
    myState = initialState == STATE_SEMICOLON_PENDING ? STATE_SEMICOLON_PENDING : STATE_DEFAULT;
    myTokenType = null;
    locateToken();
  }

  @Override
  public int getState() {
    return myTokenState;
  }

  @Nullable
  @Override
  public IElementType getTokenType() {
    return myTokenType;
  }

  @Override
  public int getTokenStart() {
    return myTokenStart;
  }

  @Override
  public int getTokenEnd() {
    return myTokenEnd;
  }

  @Override
  public void advance() {
    myTokenStart = myTokenEnd;
    locateToken();
  }

  @NotNull
  @Override
  public CharSequence getBufferSequence() {
    return myBuffer;
  }

  private char charAt(int i) {
    return i < myBufferEnd ? myBuffer.charAt(i) : '\0';
  }

  private void locateToken() {
    myTokenState = myState;
    if (myTokenStart >= myBufferEnd) {
      myTokenType = null;
      myTokenEnd = myBufferEnd;
      return;
    }
    int start = myTokenStart;
    char c = myBuffer.charAt(start);
    boolean pending = myState == STATE_SEMICOLON_PENDING;

    if (c == '\n' || c == '\r' && charAt(start + 1) == '\n') {
      if (pending) {
        myTokenEnd = start;
        setToken(GoTypes.SEMICOLON_SYNTHETIC, false);
        return;
      }
      int i = start;
      while (i < myBufferEnd && isWhiteSpace(myBuffer.charAt(i))) i++;
      myTokenEnd = i;
      myTokenType = GoParserDefinition.NLS;
      return;
    }
    if (isWhiteSpace(c) || c == '\uFEFF' && start == 0) {
      int i = start;
      if (c == '\uFEFF') i++;
      while (i < myBufferEnd) {
        char ch = myBuffer.charAt(i);
        if (ch == '\n' || ch == '\r' && charAt(i + 1) == '\n') {
          if (pending) break;
        }
        else if (!isWhiteSpace(ch)) break;
        i++;
      }
      myTokenEnd = i;
      myTokenType = pending || !containsNewLine(start, i) ? GoParserDefinition.WS : GoParserDefinition.NLS;
      return;
    }
    if (c == '/' && charAt(start + 1) == '/') {
      int i = start + 2;
      while (i < myBufferEnd && myBuffer.charAt(i) != '\n' && !(myBuffer.charAt(i) == '\r' && charAt(i + 1) == '\n')) i++;
      myTokenEnd = i;
      myTokenType = GoParserDefinition.LINE_COMMENT;
      return;
    }
    if (c == '/' && charAt(start + 1) == '*') {
      int i = start + 2;
      while (i < myBufferEnd && !(myBuffer.charAt(i) == '*' && charAt(i + 1) == '/')) i++;
      myTokenEnd = Math.min(i + 2, myBufferEnd);
      myTokenType = GoParserDefinition.MULTILINE_COMMENT;
      return;
    }
    if (isLetter(c)) {
      int i = start + 1;
      while (i < myBufferEnd && isLetterOrDigit(myBuffer.charAt(i))) i++;
      myTokenEnd = i;
      IElementType keyword = KEYWORDS.get(myBuffer.subSequence(start, i).toString());
      if (keyword == null) {
        setToken(GoTypes.IDENTIFIER, true);
      }
      else {
        setToken(keyword, keyword == GoTypes.BREAK || keyword == GoTypes.CONTINUE || keyword == GoTypes.FALLTHROUGH ||
                          keyword == GoTypes.RETURN);
      }
      return;
    }
    if (isDecimalDigit(c) || c == '.' && isDecimalDigit(charAt(start + 1))) {
      lexNumber(start);
      return;
    }
    switch (c) {
      case '"':
        lexQuotedLiteral(start, '"', GoTypes.STRING);
        return;
      case '`': {
        int i = start + 1;
        while (i < myBufferEnd && myBuffer.charAt(i) != '`') i++;
        myTokenEnd = Math.min(i + 1, myBufferEnd);
        setToken(GoTypes.RAW_STRING, true);
        return;
      }
      case '\'':
        lexQuotedLiteral(start, '\'', GoTypes.CHAR);
        return;
      default:
        lexOperator(start, c);
    }
  }

  private boolean containsNewLine(int start, int end) {
    for (int i = start; i < end; i++) {
      if (myBuffer.charAt(i) == '\n') return true;
    }
    return false;
  }

  private void setToken(@NotNull IElementType type, boolean semicolonPending) {
    myTokenType = type;
    myState = semicolonPending ? STATE_SEMICOLON_PENDING : STATE_DEFAULT;
  }

  private void lexQuotedLiteral(int start, char quote, @NotNull IElementType type) {
    int i = start + 1;
    while (i < myBufferEnd) {
      char ch = myBuffer.charAt(i);
      if (ch == quote) {
        i++;
        break;
      }
      if (ch == '\n') break;
      if (ch == '\\' && i + 1 < myBufferEnd && myBuffer.charAt(i + 1) != '\n') i++;
      i++;
    }
    myTokenEnd = Math.min(i, myBufferEnd);
    setToken(type, true);
  }

  private void lexNumber(int start) {
    int i = start;
    char c = myBuffer.charAt(i);
    if (c == '0' && (charAt(i + 1) == 'x' || charAt(i + 1) == 'X')) {
      i = skipDigits(i + 2, 16);
      boolean isFloat = false;
      if (charAt(i) == '.') {
        isFloat = true;
        i = skipDigits(i + 1, 16);
      }
      if (charAt(i) == 'p' || charAt(i) == 'P') {
        isFloat = true;
        i = skipExponent(i);
      }
      finishNumber(i, isFloat ? GoTypes.FLOAT : GoTypes.HEX, isFloat ? GoTypes.FLOATI : GoTypes.DECIMALI);
      return;
    }
    if (c == '0' && (charAt(i + 1) == 'b' || charAt(i + 1) == 'B' || charAt(i + 1) == 'o' || charAt(i + 1) == 'O')) {
      // Binary and octal literals with a prefix are written as INT, like decimal ones.
      i = skipDigits(i + 2, 10);
      finishNumber(i, GoTypes.INT, GoTypes.DECIMALI);
      return;
    }
    boolean isFloat = false;
    if (c != '.') i = skipDigits(i, 10);
    if (charAt(i) == '.' && !(charAt(i + 1) == '.' && charAt(i + 2) == '.')) {
      isFloat = true;
      i = skipDigits(i + 1, 10);
    }
    if (charAt(i) == 'e' || charAt(i) == 'E') {
      isFloat = true;
      i = skipExponent(i);
    }
    if (isFloat) {
      finishNumber(i, GoTypes.FLOAT, GoTypes.FLOATI);
      return;
    }
    boolean legacyOctal = c == '0' && i - start > 1;
    finishNumber(i, legacyOctal ? GoTypes.OCT : GoTypes.INT, GoTypes.DECIMALI);
  }

  private void finishNumber(int end, @NotNull IElementType type, @NotNull IElementType imaginaryType) {
    if (charAt(end) == 'i') {
      myTokenEnd = end + 1;
      setToken(imaginaryType, true);
    }
    else {
      myTokenEnd = end;
      setToken(type, true);
    }
  }

  private int skipDigits(int i, int radix) {
    while (i < myBufferEnd) {
      char ch = myBuffer.charAt(i);
      if (ch == '_' || Character.digit(ch, radix) >= 0 || radix == 10 && ch >= '0' && ch <= '9') i++;
      else break;
    }
    return i;
  }

  private int skipExponent(int i) {
    i++;
    if (charAt(i) == '+' || charAt(i) == '-') i++;
    return skipDigits(i, 10);
  }

  private void lexOperator(int start, char c) {
    char c1 = charAt(start + 1);
    char c2 = charAt(start + 2);
    IElementType type;
    int length = 1;
    boolean semicolonAfter = false;
    switch (c) {
      case '+':
        if (c1 == '+') { type = GoTypes.PLUS_PLUS; length = 2; semicolonAfter = true; }
        else if (c1 == '=') { type = GoTypes.PLUS_ASSIGN; length = 2; }
        else type = GoTypes.PLUS;
        break;
      case '-':
        if (c1 == '-') { type = GoTypes.MINUS_MINUS; length = 2; semicolonAfter = true; }
        else if (c1 == '=') { type = GoTypes.MINUS_ASSIGN; length = 2; }
        else type = GoTypes.MINUS;
        break;
      case '*':
        if (c1 == '=') { type = GoTypes.MUL_ASSIGN; length = 2; }
        else type = GoTypes.MUL;
        break;
      case '/':
        if (c1 == '=') { type = GoTypes.QUOTIENT_ASSIGN; length = 2; }
        else type = GoTypes.QUOTIENT;
        break;
      case '%':
        if (c1 == '=') { type = GoTypes.REMAINDER_ASSIGN; length = 2; }
        else type = GoTypes.REMAINDER;
        break;
      case '&':
        if (c1 == '&') { type = GoTypes.COND_AND; length = 2; }
        else if (c1 == '^' && c2 == '=') { type = GoTypes.BIT_CLEAR_ASSIGN; length = 3; }
        else if (c1 == '^') { type = GoTypes.BIT_CLEAR; length = 2; }
        else if (c1 == '=') { type = GoTypes.BIT_AND_ASSIGN; length = 2; }
        else type = GoTypes.BIT_AND;
        break;
      case '|':
        if (c1 == '|') { type = GoTypes.COND_OR; length = 2; }
        else if (c1 == '=') { type = GoTypes.BIT_OR_ASSIGN; length = 2; }
        else type = GoTypes.BIT_OR;
        break;
      case '^':
        if (c1 == '=') { type = GoTypes.BIT_XOR_ASSIGN; length = 2; }
        else type = GoTypes.BIT_XOR;
        break;
      case '<':
        if (c1 == '<' && c2 == '=') { type = GoTypes.SHIFT_LEFT_ASSIGN; length = 3; }
        else if (c1 == '<') { type = GoTypes.SHIFT_LEFT; length = 2; }
        else if (c1 == '=') { type = GoTypes.LESS_OR_EQUAL; length = 2; }
        else if (c1 == '-') { type = GoTypes.SEND_CHANNEL; length = 2; }
        else type = GoTypes.LESS;
        break;
      case '>':
        if (c1 == '>' && c2 == '=') { type = GoTypes.SHIFT_RIGHT_ASSIGN; length = 3; }
        else if (c1 == '>') { type = GoTypes.SHIFT_RIGHT; length = 2; }
        else if (c1 == '=') { type = GoTypes.GREATER_OR_EQUAL; length = 2; }
        else type = GoTypes.GREATER;
        break;
      case '=':
        if (c1 == '=') { type = GoTypes.EQ; length = 2; }
        else type = GoTypes.ASSIGN;
        break;
      case '!':
        if (c1 == '=') { type = GoTypes.NOT_EQ; length = 2; }
        else type = GoTypes.NOT;
        break;
      case ':':
        if (c1 == '=') { type = GoTypes.VAR_ASSIGN; length = 2; }
        else type = GoTypes.COLON;
        break;
      case '.':
        if (c1 == '.' && c2 == '.') { type = GoTypes.TRIPLE_DOT; length = 3; }
        else type = GoTypes.DOT;
        break;
      case '(': type = GoTypes.LPAREN; break;
      case ')': type = GoTypes.RPAREN; semicolonAfter = true; break;
      case '[': type = GoTypes.LBRACK; break;
      case ']': type = GoTypes.RBRACK; semicolonAfter = true; break;
      case '{': type = GoTypes.LBRACE; break;
      case '}': type = GoTypes.RBRACE; semicolonAfter = true; break;
      case ',': type = GoTypes.COMMA; break;
      case ';': type = GoTypes.SEMICOLON; break;
      case '~': type = GoTypes.TILDE; break;
      default:
        type = TokenType.BAD_CHARACTER;
        if (Character.isHighSurrogate(c) && Character.isLowSurrogate(c1)) length = 2;
    }
    myTokenEnd = start + length;
    setToken(type, semicolonAfter);
  }

  private static boolean isWhiteSpace(char c) {
    return c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\f' || c == '\u000B';
  }

  private static boolean isLetter(char c) {
    return c == '_' || c < 128 ? (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c == '_') : Character.isLetter(c);
  }

  private static boolean isLetterOrDigit(char c) {
    return c < 128 ? (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c == '_' || c >= '0' && c <= '9')
                   : Character.isLetterOrDigit(c);
  }

  private static boolean isDecimalDigit(char c) {
    return c >= '0' && c <= '9';
  }
}
