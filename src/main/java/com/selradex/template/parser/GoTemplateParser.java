package com.selradex.template.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

import static com.selradex.template.GoTemplateTypes.*;

/**
 * Hand-written recursive-descent parser of Go templates (text/template). The file is a run of TEXT
 * and actions; if, range and with take a body up to their {{else}} or {{end}} (an {{else}}, an
 * {{else if}} or an {{else with}} holds the rest of the chain), define and block a body up to their
 * {{end}}. A pipeline is an optional declaration ($x := or $i, $e := in range), a command (one or more
 * operands) and further commands after '|'. Operands are literals, the dot, fields (.A.B, with no
 * space between the parts), variables with their fields, parenthesized pipelines, and the infix
 * operators || && == != < <= > >= and prefix ! of the template grammar. Errors are reported as "...
 * expected"; an action recovers to its "}}".
 */
public class GoTemplateParser implements PsiParser {
  private static final TokenSet REL_OPS = TokenSet.create(EQ, NOT_EQ, LESS, LESS_OR_EQUAL, GREATER, GREATER_OR_EQUAL);
  private static final TokenSet ASSIGNS = TokenSet.create(VAR_ASSIGN, ASSIGN);
  private static final TokenSet IDENTS = TokenSet.create(IDENTIFIER, NIL, TRUE, FALSE);
  private static final TokenSet NUMBERS = TokenSet.create(NUMBER, CHAR);
  private static final TokenSet STRINGS = TokenSet.create(STRING, RAW_STRING);
  private static final TokenSet OPERAND_START = TokenSet.orSet(IDENTS, NUMBERS, STRINGS, TokenSet.create(VARIABLE, DOT, LPAREN, NOT));

  private PsiBuilder myBuilder;
  /**
   * End offset of the last token passed, to tell a field (.A, x.A) from a dot after a space.
   */
  private int myLastEnd;

  @NotNull
  @Override
  public ASTNode parse(@NotNull IElementType root, @NotNull PsiBuilder builder) {
    myBuilder = builder;
    myLastEnd = -1;
    PsiBuilder.Marker rootMarker = myBuilder.mark();
    while (!myBuilder.eof()) {
      if (atBlockEnd()) {
        PsiBuilder.Marker error = myBuilder.mark();
        String keyword = myBuilder.lookAhead(1) == END ? "{{end}}" : "{{else}}";
        advance();
        advance();
        skipToActionEnd();
        error.error("unexpected " + keyword);
      }
      else {
        parseItem();
      }
    }
    rootMarker.done(root);
    return myBuilder.getTreeBuilt();
  }

  // ---------------------------------------------------------------- token helpers

  private boolean at(@NotNull IElementType type) {
    return myBuilder.getTokenType() == type;
  }

  private boolean at(@NotNull TokenSet set) {
    IElementType type = myBuilder.getTokenType();
    return type != null && set.contains(type);
  }

  private void advance() {
    String text = myBuilder.getTokenText();
    myLastEnd = myBuilder.getCurrentOffset() + (text == null ? 0 : text.length());
    myBuilder.advanceLexer();
  }

  private boolean consume(@NotNull IElementType type) {
    if (!at(type)) return false;
    advance();
    return true;
  }

  private boolean atBlockEnd() {
    IElementType next = myBuilder.lookAhead(1);
    return at(LDOUBLE_BRACE) && (next == END || next == ELSE);
  }

  /**
   * True at a dot right after the last token, with an identifier right after it: a field.
   */
  private boolean atField() {
    return at(DOT) && myBuilder.getCurrentOffset() == myLastEnd && myBuilder.lookAhead(1) == IDENTIFIER;
  }

  private void skipToActionEnd() {
    while (!myBuilder.eof() && !at(RDOUBLE_BRACE) && !at(LDOUBLE_BRACE) && !at(TEXT)) advance();
    consume(RDOUBLE_BRACE);
  }

  /**
   * The "}}" of an action; other tokens before it are wrapped into an error.
   */
  private void closeAction() {
    if (consume(RDOUBLE_BRACE)) return;
    if (myBuilder.eof() || at(LDOUBLE_BRACE) || at(TEXT)) {
      myBuilder.error("'}}' expected");
      return;
    }
    PsiBuilder.Marker error = myBuilder.mark();
    while (!myBuilder.eof() && !at(RDOUBLE_BRACE) && !at(LDOUBLE_BRACE) && !at(TEXT)) advance();
    error.error("'}}' expected");
    consume(RDOUBLE_BRACE);
  }

  // ---------------------------------------------------------------- statements

  private void parseItem() {
    if (at(LDOUBLE_BRACE)) {
      parseStatement();
    }
    else if (at(TEXT)) {
      advance();
    }
    else {
      PsiBuilder.Marker error = myBuilder.mark();
      advance();
      error.error("'{{' expected");
    }
  }

  /**
   * Text and actions up to an {{end}} or {{else}} of the enclosing block (not consumed).
   */
  private void parseStatementList() {
    if (myBuilder.eof() || atBlockEnd()) return;
    PsiBuilder.Marker list = myBuilder.mark();
    while (!myBuilder.eof() && !atBlockEnd()) parseItem();
    list.done(STATEMENT_LIST);
  }

  private void parseStatement() {
    PsiBuilder.Marker m = myBuilder.mark();
    advance();
    IElementType keyword = myBuilder.getTokenType();
    if (keyword == IF || keyword == WITH) {
      advance();
      parsePipeline(PIPELINE, true);
      closeAction();
      parseStatementList();
      parseTail(true);
      m.done(keyword == IF ? IF_STATEMENT : WITH_STATEMENT);
    }
    else if (keyword == RANGE) {
      advance();
      parsePipeline(RANGE_PIPELINE, true);
      closeAction();
      parseStatementList();
      parseTail(true);
      m.done(RANGE_STATEMENT);
    }
    else if (keyword == DEFINE || keyword == BLOCK) {
      advance();
      parseStringLiteral();
      if (keyword == BLOCK) parsePipeline(PIPELINE, true);
      closeAction();
      parseStatementList();
      parseTail(false);
      m.done(keyword == DEFINE ? DEFINE_STATEMENT : BLOCK_STATEMENT);
    }
    else if (keyword == TEMPLATE) {
      advance();
      parseStringLiteral();
      parsePipeline(PIPELINE, false);
      closeAction();
      m.done(TEMPLATE_STATEMENT);
    }
    else if (keyword == RDOUBLE_BRACE) {
      advance();
      m.done(EMPTY_STATEMENT);
    }
    else {
      parsePipeline(PIPELINE, true);
      closeAction();
      m.done(PIPELINE_STATEMENT);
    }
  }

  /**
   * The {{end}} of a block, or (where allowed) its {{else}}, {{else if …}} or {{else with …}} with the
   * rest of the chain.
   */
  private void parseTail(boolean elseAllowed) {
    if (!atBlockEnd()) {
      myBuilder.error("{{end}} expected");
      return;
    }
    PsiBuilder.Marker m = myBuilder.mark();
    advance();
    if (consume(END)) {
      closeAction();
      m.done(END_STATEMENT);
      return;
    }
    if (!elseAllowed) myBuilder.error("{{end}} expected");
    advance();
    boolean chained = at(IF) || at(WITH);
    if (chained) {
      advance();
      parsePipeline(PIPELINE, true);
    }
    closeAction();
    parseStatementList();
    parseTail(chained);
    m.done(ELSE_STATEMENT);
  }

  private void parseStringLiteral() {
    if (!at(STRINGS)) {
      myBuilder.error("template name expected");
      return;
    }
    PsiBuilder.Marker m = myBuilder.mark();
    advance();
    m.done(STRING_LITERAL);
  }

  // ---------------------------------------------------------------- pipelines

  /**
   * An optional declaration, a command and its piped commands, as a PIPELINE or RANGE_PIPELINE node;
   * nothing when there is no operand and none is required.
   */
  private void parsePipeline(@NotNull IElementType type, boolean required) {
    if (!at(OPERAND_START)) {
      if (required) myBuilder.error("pipeline expected");
      return;
    }
    PsiBuilder.Marker pipeline = myBuilder.mark();
    if (at(VARIABLE)) parseDeclaration(type == RANGE_PIPELINE);
    if (parseCommand() == 0) myBuilder.error("expression expected");
    if (at(BIT_OR)) parsePipe();
    pipeline.done(type);
  }

  private void parseDeclaration(boolean range) {
    IElementType next = myBuilder.lookAhead(1);
    boolean pair = range && next == COMMA && myBuilder.lookAhead(2) == VARIABLE && ASSIGNS.contains(myBuilder.lookAhead(3));
    if (!pair && (next == null || !ASSIGNS.contains(next))) return;
    PsiBuilder.Marker assignment = myBuilder.mark();
    parseOperand();
    if (pair) {
      advance();
      parseOperand();
    }
    advance();
    assignment.done(pair ? RANGE_ASSIGNMENT : ASSIGNMENT);
  }

  private int parseCommand() {
    int count = 0;
    while (at(OPERAND_START)) {
      parseOr();
      count++;
    }
    return count;
  }

  private void parsePipe() {
    PsiBuilder.Marker pipe = myBuilder.mark();
    advance();
    if (parseCommand() == 0) myBuilder.error("command expected");
    if (at(BIT_OR)) parsePipe();
    pipe.done(PIPE);
  }

  // ---------------------------------------------------------------- expressions

  private void parseOr() {
    PsiBuilder.Marker left = myBuilder.mark();
    parseAnd();
    while (at(COND_OR)) {
      advance();
      parseOperandOrError(this::parseAnd);
      left.done(OR_EXPR);
      left = left.precede();
    }
    left.drop();
  }

  private void parseAnd() {
    PsiBuilder.Marker left = myBuilder.mark();
    parseConditional();
    while (at(COND_AND)) {
      advance();
      parseOperandOrError(this::parseConditional);
      left.done(AND_EXPR);
      left = left.precede();
    }
    left.drop();
  }

  private void parseConditional() {
    PsiBuilder.Marker left = myBuilder.mark();
    parseUnary();
    if (at(REL_OPS)) {
      advance();
      parseOperandOrError(this::parseUnary);
      left.done(CONDITIONAL_EXPR);
    }
    else {
      left.drop();
    }
  }

  private void parseOperandOrError(@NotNull Runnable operand) {
    if (at(OPERAND_START)) operand.run();
    else myBuilder.error("expression expected");
  }

  private void parseUnary() {
    if (!at(NOT)) {
      parseOperand();
      return;
    }
    PsiBuilder.Marker m = myBuilder.mark();
    advance();
    parseOperandOrError(this::parseUnary);
    m.done(UNARY_EXPR);
  }

  /**
   * A literal, the dot, a field, a variable or a parenthesized pipeline, with the fields after it.
   */
  private void parseOperand() {
    PsiBuilder.Marker m = myBuilder.mark();
    if (at(LPAREN)) {
      advance();
      parsePipeline(PIPELINE, true);
      if (!consume(RPAREN)) myBuilder.error("')' expected");
      m.done(PARENTHESES_EXPR);
    }
    else {
      PsiBuilder.Marker literal = myBuilder.mark();
      IElementType literalType;
      if (at(DOT)) {
        advance();
        if (at(IDENTIFIER) && myBuilder.getCurrentOffset() == myLastEnd) advance();
        literalType = IDENT_LITERAL;
      }
      else {
        literalType = at(IDENTS) ? IDENT_LITERAL : at(VARIABLE) ? LOCAL_IDENT_LITERAL : at(NUMBERS) ? NUMBER_LITERAL : STRING_LITERAL;
        advance();
      }
      literal.done(literalType);
      m.done(LITERAL_EXPR);
    }
    if (atField()) {
      m = m.precede();
      parseFieldChain();
      m.done(FIELD_CHAIN_EXPR);
    }
  }

  private void parseFieldChain() {
    PsiBuilder.Marker chain = myBuilder.mark();
    advance();
    advance();
    if (atField()) parseFieldChain();
    chain.done(FIELD_CHAIN);
  }
}
