/*
 * Turns the token stream of a PsiBuilder into a marker tree by recursive descent: parse picks a
 * file or a lone block as entry point, file parsing walks the package clause, the imports and then
 * the declarations, which descend into types, signatures, blocks, statements and expressions. Two
 * boolean fields carry context down the recursion, and each method that changes them saves the old
 * value and restores it before returning, so they behave like a stack. Ambiguous spots are settled
 * either with la() lookahead or with a marker that scans ahead and is rolled back. Every list loop
 * compares the builder offset before and after an iteration, so a bad token can never stall the
 * parse.
 */
package com.selradex.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.selradex.GoTypes.*;

/**
 * Hand-written recursive-descent parser of Go (1.18+, generics included). It builds the tree the PSI
 * expects: one element type per construct, named as in {@link com.selradex.GoTypes}. Errors are
 * reported as "... expected" at the offending token; each list loop recovers to the next semicolon or
 * closing brace of its own level and always advances, so a broken file still gets a tree for the rest.
 * <p>
 * With {@link com.selradex.GoTypes#BLOCK} as the root it parses a lone block (the text of a lazy
 * block node). A parser instance keeps state while parsing, so concurrent parses need their own
 * instances (the parser definition creates one per call).
 */
public class GoParser implements PsiParser {
  /**
   * Numeric and character tokens, each wrapped alone into a LITERAL by parseOperand; string tokens
   * are kept in STRINGS because they become STRING_LITERAL and also serve as import paths and
   * struct tags.
   */
  private static final TokenSet LITERALS = TokenSet.create(INT, OCT, HEX, FLOAT, FLOATI, DECIMALI, CHAR);
  private static final TokenSet STRINGS = TokenSet.create(STRING, RAW_STRING);
  /**
   * Explicit and synthetic semicolons count the same as separators everywhere except
   * parseStatementList, where only an explicit one yields an EMPTY_STATEMENT.
   */
  private static final TokenSet SEMIS = TokenSet.create(SEMICOLON, SEMICOLON_SYNTHETIC);
  /**
   * After a left-hand expression list, any of these makes parseSimpleStatement build an
   * ASSIGNMENT_STATEMENT; `:=` (VAR_ASSIGN) is not in the set and gets its own branch there.
   */
  private static final TokenSet ASSIGN_OPS = TokenSet.create(
    ASSIGN, PLUS_ASSIGN, MINUS_ASSIGN, MUL_ASSIGN, QUOTIENT_ASSIGN, REMAINDER_ASSIGN, BIT_AND_ASSIGN, BIT_OR_ASSIGN,
    BIT_XOR_ASSIGN, SHIFT_LEFT_ASSIGN, SHIFT_RIGHT_ASSIGN, BIT_CLEAR_ASSIGN);
  /**
   * SEND_CHANNEL is here for a receive `<-ch`; parseUnary skips it when `chan` follows, because
   * `<-chan T` starts a channel type instead.
   */
  private static final TokenSet UNARY_OPS = TokenSet.create(PLUS, MINUS, NOT, BIT_XOR, MUL, BIT_AND, SEND_CHANNEL);
  /**
   * Precedence level 5. MUL and BIT_AND also sit in UNARY_OPS: parseUnary sees them at the start
   * of an operand, parseBinary only after a complete operand, so position alone decides the
   * meaning.
   */
  private static final TokenSet MUL_OPS = TokenSet.create(MUL, QUOTIENT, REMAINDER, SHIFT_LEFT, SHIFT_RIGHT, BIT_AND, BIT_CLEAR);
  private static final TokenSet ADD_OPS = TokenSet.create(PLUS, MINUS, BIT_OR, BIT_XOR);
  private static final TokenSet REL_OPS = TokenSet.create(EQ, NOT_EQ, LESS, LESS_OR_EQUAL, GREATER, GREATER_OR_EQUAL);
  /**
   * Used by parseSignature to spot an unparenthesized result, by parseParameters to decide whether
   * another entry follows and by parseInterfaceBody for constraint elements; since SEND_CHANNEL is
   * included, those callers check for a following `chan` themselves where it matters.
   */
  private static final TokenSet TYPE_START = TokenSet.create(IDENTIFIER, MUL, LPAREN, LBRACK, MAP, CHAN, FUNC, STRUCT, INTERFACE,
                                                            SEND_CHANNEL);
  /**
   * Tokens that only start a type (never an expression operand by themselves).
   */
  private static final TokenSet TYPE_LITERAL_START = TokenSet.create(LBRACK, MAP, CHAN, FUNC, STRUCT, INTERFACE);
  /**
   * Depth counting in the scans and in recover treats all three kinds alike and never checks that
   * a closing bracket matches its opener.
   */
  private static final TokenSet OPEN_BRACKETS = TokenSet.create(LPAREN, LBRACK, LBRACE);
  private static final TokenSet CLOSE_BRACKETS = TokenSet.create(RPAREN, RBRACK, RBRACE);
  /**
   * Top-level recovery stops before these keywords, so the declaration that follows a broken one
   * keeps its own tree.
   */
  private static final TokenSet TOP_LEVEL_KEYWORDS = TokenSet.create(FUNC, TYPE_, VAR, CONST, IMPORT);
  /**
   * At these tokens a clause's statement list ends and recovery inside switch and select stops, so
   * the next clause starts cleanly.
   */
  private static final TokenSet CASE_STOPS = TokenSet.create(CASE, DEFAULT);
  /**
   * If one of these follows a statement without a separator, the missing separator is reported but
   * nothing is skipped, so the keyword still starts the next statement.
   */
  private static final TokenSet STATEMENT_KEYWORDS = TokenSet.create(
    BREAK, CONST, CONTINUE, DEFER, FALLTHROUGH, FOR, GO, GOTO, IF, RETURN, SELECT, SWITCH, TYPE_, VAR);

  /**
   * What parseSimpleStatement found: nothing, a bare expression (header condition or tag), or a
   * statement.
   */
  private static final int NONE = 0;
  private static final int EXPRESSION = 1;
  /**
   * STATEMENT_KIND tells header parsers that a `;` must follow before the condition or tag;
   * EXPRESSION means the expression itself is that condition or tag.
   */
  private static final int STATEMENT_KIND = 2;

  /**
   * Set at the start of each parse call; all helpers read it, so parse must run before any other
   * method of the instance.
   */
  private PsiBuilder myBuilder;
  /**
   * True between the keyword and the block of an if, for or switch header (outside any brackets),
   * where `T{` does not start a composite literal of a named type.
   */
  private boolean myNoCompositeLit;
  /**
   * True while parsing the guard of a type switch, where `x.(type)` ends the expression.
   */
  private boolean myTypeGuardAllowed;

  /**
   * Both flags are reset first, so nothing left over from an earlier parse on the same instance
   * leaks in. The root marker is opened before anything else and closed last, so the root element
   * spans every token, including the trailing error element built below.
   */
  @NotNull
  @Override
  public ASTNode parse(@NotNull IElementType root, @NotNull PsiBuilder builder) {
    myBuilder = builder;
    myNoCompositeLit = false;
    myTypeGuardAllowed = false;
    PsiBuilder.Marker rootMarker = myBuilder.mark();
    // With the BLOCK root, the body parser is called rather than parseBlock, because the root
    // marker itself becomes the BLOCK; parseBlock would nest a second BLOCK inside it.
    if (root == BLOCK) {
      parseBlockBody();
    }
    else {
      parseFile();
    }
    // Whatever the entry point left unconsumed, for example a stray `}` after a lone block, is
    // gathered into one error element so the tree still covers the whole text.
    if (!myBuilder.eof()) {
      PsiBuilder.Marker rest = myBuilder.mark();
      while (!myBuilder.eof()) myBuilder.advanceLexer();
      rest.error("unexpected tokens");
    }
    rootMarker.done(root);
    return myBuilder.getTreeBuilt();
  }

  // ---------------------------------------------------------------- token helpers

  @Nullable
  private IElementType t() {
    // Null at the end of input; the callers' == comparisons then simply fail, so no null check is
    // needed in most places.
    return myBuilder.getTokenType();
  }

  private boolean at(@NotNull IElementType type) {
    return myBuilder.getTokenType() == type;
  }

  private boolean at(@NotNull TokenSet set) {
    // At the end of input the type is null and the answer is false for every set.
    IElementType type = myBuilder.getTokenType();
    return type != null && set.contains(type);
  }

  @Nullable
  private IElementType la(int steps) {
    // Counts from the current token, so la(1) is the next one; returns null beyond the end, which
    // every comparison in this class treats as a mismatch.
    return myBuilder.lookAhead(steps);
  }

  private boolean atSemi() {
    return at(SEMIS);
  }

  private void advance() {
    myBuilder.advanceLexer();
  }

  private boolean consume(@NotNull IElementType type) {
    // Consumes only on a match; on a mismatch the position is unchanged, so callers can test
    // optional tokens such as a trailing comma.
    if (!at(type)) return false;
    myBuilder.advanceLexer();
    return true;
  }

  private boolean expect(@NotNull IElementType type, @NotNull String what) {
    // On a mismatch the error is attached at the current position and nothing is consumed, so the
    // same token is still available to the caller's next step.
    if (consume(type)) return true;
    myBuilder.error(what + " expected");
    return false;
  }

  private void expectIdentifier() {
    expect(IDENTIFIER, "identifier");
  }

  private void done(@NotNull IElementType type) {
    // Wraps exactly one token into an element of the given type, e.g. a single identifier into a
    // VAR_DEFINITION or a `switch` keyword into SWITCH_START.
    PsiBuilder.Marker m = myBuilder.mark();
    advance();
    m.done(type);
  }

  private void advanceWithError(@NotNull String message) {
    // Consumes exactly one token inside an error element; this is how loops force progress when
    // recover would stop without moving.
    PsiBuilder.Marker error = myBuilder.mark();
    advance();
    error.error(message);
  }

  /**
   * In a bracketed list when nothing was consumed since {@code start}: true at the end or at {@code close},
   * else wraps the current token into an error element.
   */
  private boolean stuckAt(int start, @NotNull IElementType close, @NotNull String message) {
    // A true result tells the caller's loop to break; after the wrapping branch the offset has
    // moved, so the next iteration makes progress. For `var ( ] )` the identifier and separator
    // checks each only report at `]`, so this call wraps `]` and the loop then ends at `)`.
    if (myBuilder.getCurrentOffset() != start) return false;
    if (myBuilder.eof() || at(close)) return true;
    advanceWithError(message);
    return false;
  }

  /**
   * Advances past a balanced bracket group; the current token must be an opening bracket.
   */
  private void skipBalanced() {
    // Depth is checked after the advance, so for `[int]{` the depth goes 1, stays 1 at `int`,
    // drops to 0 at `]`, and the method returns with `{` current.
    int depth = 0;
    while (!myBuilder.eof()) {
      if (at(OPEN_BRACKETS)) depth++;
      else if (at(CLOSE_BRACKETS)) depth--;
      advance();
      if (depth <= 0) return;
    }
  }

  /**
   * Wraps the tokens up to the next semicolon or closing bracket of the current level (not consumed)
   * into an error element; reports at the current token when there is nothing to skip.
   */
  private void recover(@NotNull String message, @NotNull TokenSet stopAlso) {
    // When the current token is already a stop, only an empty error is reported and nothing is
    // consumed; callers then rely on their own progress checks.
    if (myBuilder.eof() || atSemi() || at(stopAlso) || at(CLOSE_BRACKETS)) {
      myBuilder.error(message);
      return;
    }
    PsiBuilder.Marker error = myBuilder.mark();
    int depth = 0;
    while (!myBuilder.eof()) {
      // Stops only at depth 0: for `x (a; b) ;` the inner `;` is at depth 1 and gets swallowed,
      // and recovery ends before the outer `;`.
      if (depth == 0 && (atSemi() || at(stopAlso) || at(CLOSE_BRACKETS))) break;
      if (at(OPEN_BRACKETS)) depth++;
      else if (at(CLOSE_BRACKETS)) depth--;
      advance();
    }
    error.error(message);
  }

  // ---------------------------------------------------------------- file and declarations

  private void parseFile() {
    // A missing package clause is reported but the rest of the file is parsed as usual.
    if (at(PACKAGE)) {
      PsiBuilder.Marker m = myBuilder.mark();
      advance();
      expectIdentifier();
      m.done(PACKAGE_CLAUSE);
      parseTopLevelSemi();
    }
    else {
      myBuilder.error("'package' expected");
    }
    // The IMPORT_LIST element is built on every file parse, with zero tokens when there are no
    // imports, so later declarations always follow it.
    PsiBuilder.Marker imports = myBuilder.mark();
    while (at(IMPORT)) {
      parseImportDeclaration();
      parseTopLevelSemi();
    }
    imports.done(IMPORT_LIST);
    while (!myBuilder.eof()) {
      int start = myBuilder.getCurrentOffset();
      parseTopLevelDeclaration();
      parseTopLevelSemi();
      // If neither the declaration nor the separator consumed anything, for instance at a stray
      // `)` where recover stops at once, the token is wrapped as an error so the loop can end.
      if (myBuilder.getCurrentOffset() == start && !myBuilder.eof()) {
        advanceWithError("declaration expected");
      }
    }
  }

  private void parseTopLevelSemi() {
    if (atSemi()) {
      advance();
      return;
    }
    // At the end of input a missing separator after the last declaration is not reported.
    if (myBuilder.eof()) return;
    if (at(TOP_LEVEL_KEYWORDS)) {
      // the next declaration starts right here: report, but keep it
      myBuilder.error("';' or newline expected");
      return;
    }
    // The error covers everything up to the next separator, top-level keyword or closing bracket;
    // a separator found there is then taken, any other stop token is left for the caller.
    recover("';' or newline expected", TOP_LEVEL_KEYWORDS);
    if (atSemi()) advance();
  }

  private void parseTopLevelDeclaration() {
    IElementType type = t();
    if (type == CONST || type == VAR || type == TYPE_) {
      parseDeclaration();
    }
    else if (type == FUNC) {
      parseFunctionOrMethodDeclaration();
    }
    else if (type == IMPORT) {
      // A late import is reported yet still parsed as an IMPORT_DECLARATION, though it lands
      // outside IMPORT_LIST.
      myBuilder.error("imports must appear before other declarations");
      parseImportDeclaration();
    }
    else if (atSemi()) {
      // an empty declaration: the semicolon is taken by the caller
    }
    else {
      recover("'func', 'type', 'var' or 'const' expected", TOP_LEVEL_KEYWORDS);
    }
  }

  /**
   * Handles `import "p"`, `import name "p"` and a parenthesized group; inside a group each spec
   * must be followed by a separator or `)`.
   */
  private void parseImportDeclaration() {
    PsiBuilder.Marker m = myBuilder.mark();
    advance();
    if (consume(LPAREN)) {
      while (!myBuilder.eof() && !at(RPAREN)) {
        int start = myBuilder.getCurrentOffset();
        if (at(STRINGS) || at(DOT) || at(IDENTIFIER)) {
          parseImportSpec();
        }
        if (atSemi()) {
          advance();
        }
        else if (!at(RPAREN)) {
          recover("';' or ')' expected", TokenSet.EMPTY);
          if (atSemi()) advance();
          else if (myBuilder.getCurrentOffset() == start) break;
        }
      }
      expect(RPAREN, "')'");
    }
    else if (at(STRINGS) || at(DOT) || at(IDENTIFIER)) {
      parseImportSpec();
    }
    else {
      myBuilder.error("import path expected");
    }
    m.done(IMPORT_DECLARATION);
  }

  private void parseImportSpec() {
    PsiBuilder.Marker m = myBuilder.mark();
    // The optional name before the path is either `.` or an identifier; it is consumed as a bare
    // token without an element of its own.
    if (at(DOT) || at(IDENTIFIER)) advance();
    if (at(STRINGS)) {
      parseStringLiteral();
    }
    else {
      myBuilder.error("import path expected");
    }
    m.done(IMPORT_SPEC);
  }

  private void parseStringLiteral() {
    done(STRING_LITERAL);
  }

  /**
   * const, var or type declaration, single or grouped.
   */
  private void parseDeclaration() {
    IElementType keyword = t();
    // The keyword chooses both the declaration element and how each spec inside it is parsed.
    IElementType declarationType = keyword == CONST ? CONST_DECLARATION : keyword == VAR ? VAR_DECLARATION : TYPE_DECLARATION;
    PsiBuilder.Marker m = myBuilder.mark();
    advance();
    if (consume(LPAREN)) {
      while (!myBuilder.eof() && !at(RPAREN)) {
        int start = myBuilder.getCurrentOffset();
        if (at(IDENTIFIER)) {
          // A grouped entry must begin with an identifier; otherwise the tokens up to the next
          // separator are wrapped as an error and the separator check below still runs.
          parseSpec(keyword);
        }
        else if (!atSemi()) {
          recover("identifier expected", TokenSet.EMPTY);
        }
        if (atSemi()) {
          advance();
        }
        else if (!at(RPAREN)) {
          recover("';' or ')' expected", TokenSet.EMPTY);
          if (atSemi()) advance();
        }
        // Guards against a token that neither the entry nor the separator handling consumed.
        if (stuckAt(start, RPAREN, "unexpected token")) break;
      }
      expect(RPAREN, "')'");
    }
    else if (at(IDENTIFIER)) {
      parseSpec(keyword);
    }
    else {
      myBuilder.error("identifier expected");
    }
    m.done(declarationType);
  }

  /**
   * A const or var spec is names, an optional type and optional `= values`; a type is tried only
   * when the next token is not `=`, a separator, `)` or end, so `const a = 1` and a bare `b`
   * inside a const group take no type.
   */
  private void parseSpec(@NotNull IElementType keyword) {
    if (keyword == TYPE_) {
      parseTypeSpec();
      return;
    }
    boolean isConst = keyword == CONST;
    PsiBuilder.Marker m = myBuilder.mark();
    parseDefinitionList(isConst ? CONST_DEFINITION : VAR_DEFINITION);
    if (!at(ASSIGN) && !atSemi() && !at(RPAREN) && !myBuilder.eof()) {
      if (!parseType()) myBuilder.error("type expected");
    }
    if (consume(ASSIGN)) {
      // The values are parsed as a plain expression list; their count is not compared with the
      // number of names.
      parseExpressionList();
    }
    m.done(isConst ? CONST_SPEC : VAR_SPEC);
  }

  /**
   * A missing identifier after a comma, as in `a, = 1`, is reported without consuming, and the
   * spec continues at `=`.
   */
  private void parseDefinitionList(@NotNull IElementType definitionType) {
    parseDefinition(definitionType);
    while (at(COMMA)) {
      advance();
      parseDefinition(definitionType);
    }
  }

  private void parseDefinition(@NotNull IElementType definitionType) {
    if (at(IDENTIFIER)) {
      done(definitionType);
    }
    else {
      myBuilder.error("identifier expected");
    }
  }

  /**
   * Two nested markers: the inner SPEC_TYPE covers name, type parameters and type, and the outer
   * TYPE_SPEC wraps exactly that one element.
   */
  private void parseTypeSpec() {
    PsiBuilder.Marker m = myBuilder.mark();
    PsiBuilder.Marker spec = myBuilder.mark();
    expectIdentifier();
    if (at(LBRACK) && isTypeParametersAhead()) {
      parseTypeParameters();
    }
    // An optional `=` makes the alias form `type A = B` parse like a definition; the `=` sits
    // inside SPEC_TYPE without an element of its own.
    consume(ASSIGN);
    if (!parseType()) myBuilder.error("type expected");
    spec.done(SPEC_TYPE);
    m.done(TYPE_SPEC);
  }

  /**
   * At `[` after the name in a type spec: tells `type T[P any] ...` (type parameters) from
   * `type A [N]int` (an array type).
   */
  private boolean isTypeParametersAhead() {
    // `type T[P any]` has an identifier at la(2) and is taken as parameters; `type A [N]int` has
    // `]` at la(2) and ends at the final false, leaving an array type.
    if (la(1) != IDENTIFIER) return false;
    IElementType next = la(2);
    if (next == IDENTIFIER || next == TILDE || next == COMMA || next == INTERFACE || next == MAP || next == CHAN ||
        next == FUNC || next == STRUCT) {
      return true;
    }
    // `[P []int]` needs la(3) to be `]`; `[P <-chan int]` likewise needs `chan` after the arrow.
    if (next == LBRACK) return la(3) == RBRACK;
    if (next == SEND_CHANNEL) return la(3) == CHAN;
    // `[P *C]` and the array length `[N * M]` start alike; a type literal after the star, as in
    // `[P *[]int]`, settles it at once, otherwise the comma scan below decides.
    if (next == MUL) {
      IElementType afterStar = la(3);
      if (afterStar != null && TYPE_LITERAL_START.contains(afterStar)) return true;
      // `[P *C, Q any]`: a comma at the top level of the brackets marks a parameter list
      PsiBuilder.Marker scan = myBuilder.mark();
      advance();
      boolean comma = false;
      int depth = 0;
      while (!myBuilder.eof()) {
        if (at(OPEN_BRACKETS)) depth++;
        else if (at(CLOSE_BRACKETS)) {
          if (depth == 0) break;
          depth--;
        }
        else if (depth == 0 && at(COMMA)) {
          comma = true;
          break;
        }
        advance();
      }
      scan.rollbackTo();
      return comma;
    }
    return false;
  }

  /**
   * Groups are separated by commas that follow a constraint; commas between names are taken by
   * parseDefinitionList. `[K comparable, V any]` gives two groups, while `[K, V any]` gives one
   * group with two names and one constraint.
   */
  private void parseTypeParameters() {
    PsiBuilder.Marker m = myBuilder.mark();
    advance();
    while (!myBuilder.eof() && !at(RBRACK)) {
      int start = myBuilder.getCurrentOffset();
      parseDefinitionList(TYPE_PARAM_DEFINITION);
      parseTypeConstraints();
      if (!consume(COMMA)) break;
      if (myBuilder.getCurrentOffset() == start) break;
    }
    expect(RBRACK, "']'");
    m.done(TYPE_PARAMETERS);
  }

  /**
   * Terms are joined by `|`, each with an optional `~`; even a single plain type such as `any` is
   * wrapped into TYPE_CONSTRAINTS. Interface bodies use the same rule for their union elements.
   */
  private void parseTypeConstraints() {
    PsiBuilder.Marker m = myBuilder.mark();
    parseConstraintTerm();
    while (at(BIT_OR)) {
      advance();
      parseConstraintTerm();
    }
    m.done(TYPE_CONSTRAINTS);
  }

  private void parseConstraintTerm() {
    consume(TILDE);
    if (!parseType()) myBuilder.error("type expected");
  }

  private void parseFunctionOrMethodDeclaration() {
    PsiBuilder.Marker m = myBuilder.mark();
    advance();
    // Whether this is a method depends only on a `(` right after `func`.
    boolean method = at(LPAREN);
    if (method) parseReceiver();
    expectIdentifier();
    // For functions the type parameter list is parsed without lookahead, since no array type can
    // stand in this position.
    if (at(LBRACK)) parseTypeParameters();
    parseSignature();
    // A missing body is not reported; the declaration ends after its signature.
    if (at(LBRACE)) parseBlock();
    m.done(method ? METHOD_DECLARATION : FUNCTION_DECLARATION);
  }

  private void parseReceiver() {
    PsiBuilder.Marker m = myBuilder.mark();
    advance();
    // The first identifier is the receiver name unless the next token shows it is already the
    // type: `)` in `(T)`, `.` in `(pkg.T)`, `[` in `(T[K])`, or a comma. For `(s *Server)` the
    // next token is `*`, so `s` is skipped as a bare token and `*Server` becomes the type.
    if (at(IDENTIFIER)) {
      IElementType next = la(1);
      if (next != RPAREN && next != DOT && next != LBRACK && next != COMMA) advance();
    }
    if (!parseType()) myBuilder.error("receiver type expected");
    // A trailing comma before `)` is accepted.
    consume(COMMA);
    expect(RPAREN, "')'");
    m.done(RECEIVER);
  }

  private void parseSignature() {
    PsiBuilder.Marker m = myBuilder.mark();
    if (at(LPAREN)) {
      parseParameters();
    }
    else {
      myBuilder.error("'(' expected");
    }
    // The result is either a parenthesized list, parsed like parameters so named results work, or
    // one bare type.
    if (at(LPAREN)) {
      PsiBuilder.Marker result = myBuilder.mark();
      parseParameters();
      result.done(RESULT);
    }
    else if (at(TYPE_START) && !(at(SEND_CHANNEL) && la(1) != CHAN)) {
      PsiBuilder.Marker result = myBuilder.mark();
      parseType();
      result.done(RESULT);
    }
    m.done(SIGNATURE);
  }

  private void parseParameters() {
    PsiBuilder.Marker m = myBuilder.mark();
    advance();
    if (!at(RPAREN)) {
      // Whether entries carry names is decided once for the whole list, before any entry is
      // parsed.
      boolean named = isNamedParameterList();
      while (!myBuilder.eof() && !at(RPAREN)) {
        int start = myBuilder.getCurrentOffset();
        // A token that cannot begin an entry ends the list, and the `)` check below reports it.
        if (!at(TYPE_START) && !at(TRIPLE_DOT)) break;
        parseParameterDeclaration(named);
        if (!consume(COMMA)) break;
        if (myBuilder.getCurrentOffset() == start) break;
      }
    }
    if (!consume(RPAREN)) {
      // Recovery stops at `{` as well, so a function body behind a broken parameter list is still
      // parsed as a block.
      recover("')' expected", TokenSet.create(LBRACE));
      consume(RPAREN);
    }
    m.done(PARAMETERS);
  }

  /**
   * Scans a parameter list (after `(`) and tells whether its entries are "names type" groups:
   * true as soon as one entry is an identifier followed by a type.
   */
  private boolean isNamedParameterList() {
    // `(a, b int)`: `a` is followed by a comma, but `b` is followed by `int`, so the list is
    // named. `(int, string)` and `(pkg.T)` have no identifier followed by a type and give false.
    // `(a []int)` is named because `int` follows the skipped `[]`, while `(T[int])` is not,
    // because `)` follows.
    PsiBuilder.Marker scan = myBuilder.mark();
    boolean named = false;
    while (!myBuilder.eof() && !at(RPAREN)) {
      if (at(IDENTIFIER)) {
        advance();
        if (at(LBRACK)) {
          skipBalanced();
          if (!at(COMMA) && !at(RPAREN)) {
            named = true;
            break;
          }
        }
        else if (!at(COMMA) && !at(RPAREN) && !at(DOT)) {
          named = true;
          break;
        }
      }
      // skip the rest of the entry
      int depth = 0;
      while (!myBuilder.eof()) {
        if (depth == 0 && (at(COMMA) || at(RPAREN))) break;
        if (at(OPEN_BRACKETS)) depth++;
        else if (at(CLOSE_BRACKETS)) depth--;
        // A closing bracket with no opener inside the entry, such as a stray `]`, ends the scan;
        // the comma check after it then stops the outer loop.
        if (depth < 0) break;
        advance();
      }
      if (!consume(COMMA)) break;
    }
    scan.rollbackTo();
    return named;
  }

  private void parseParameterDeclaration(boolean named) {
    PsiBuilder.Marker m = myBuilder.mark();
    // In a named list every entry starts with its names; in an unnamed list the leading identifier
    // is itself the type.
    if (named) {
      parseDefinitionList(PARAM_DEFINITION);
    }
    // `...` before the type marks a variadic parameter and stays a bare token inside the
    // declaration.
    consume(TRIPLE_DOT);
    if (!parseType()) myBuilder.error("type expected");
    m.done(PARAMETER_DECLARATION);
  }

  // ---------------------------------------------------------------- types

  /**
   * Parses a type; returns false (consuming nothing) when the current token does not start one.
   */
  private boolean parseType() {
    return parseTypeMarker() != null;
  }

  /**
   * Parses a type and returns its (done) marker, or null (consuming nothing) when the current token
   * does not start one.
   */
  @Nullable
  private PsiBuilder.Marker parseTypeMarker() {
    IElementType type = t();
    if (type == IDENTIFIER) {
      return parseTypeName();
    }
    PsiBuilder.Marker m = myBuilder.mark();
    if (type == MUL) {
      advance();
      if (!parseType()) myBuilder.error("type expected");
      m.done(POINTER_TYPE);
    }
    else if (type == LPAREN) {
      advance();
      if (!parseType()) myBuilder.error("type expected");
      expect(RPAREN, "')'");
      m.done(PAR_TYPE);
    }
    else if (type == LBRACK) {
      advance();
      if (!consume(RBRACK)) {
        // `[...]T` is an array whose length comes from its literal.
        if (!consume(TRIPLE_DOT)) {
          // The length is an expression; inside brackets `T{` is unambiguous, so the flag is
          // cleared and then restored for the rest of a header.
          boolean noCompositeLit = myNoCompositeLit;
          myNoCompositeLit = false;
          if (parseExpression() == null) myBuilder.error("array length expected");
          myNoCompositeLit = noCompositeLit;
        }
        expect(RBRACK, "']'");
      }
      if (!parseType()) myBuilder.error("type expected");
      m.done(ARRAY_OR_SLICE_TYPE);
    }
    else if (type == MAP) {
      advance();
      if (expect(LBRACK, "'['")) {
        if (!parseType()) myBuilder.error("type expected");
        expect(RBRACK, "']'");
      }
      if (!parseType()) myBuilder.error("type expected");
      m.done(MAP_TYPE);
    }
    else if (type == CHAN) {
      advance();
      // An arrow after `chan` gives a send-only channel, `chan<- T`.
      consume(SEND_CHANNEL);
      if (!parseType()) myBuilder.error("type expected");
      m.done(CHANNEL_TYPE);
    }
    else if (type == SEND_CHANNEL && la(1) == CHAN) {
      // Receive-only `<-chan T`: both tokens are consumed before the element type.
      advance();
      advance();
      if (!parseType()) myBuilder.error("type expected");
      m.done(CHANNEL_TYPE);
    }
    else if (type == FUNC) {
      advance();
      parseSignature();
      m.done(FUNCTION_TYPE);
    }
    else if (type == STRUCT) {
      advance();
      parseStructBody();
      m.done(STRUCT_TYPE);
    }
    else if (type == INTERFACE) {
      advance();
      parseInterfaceBody();
      m.done(INTERFACE_TYPE);
    }
    else {
      m.drop();
      return null;
    }
    return m;
  }

  /**
   * TYPE ::= TYPE_REFERENCE_EXPRESSION [TYPE_ARGUMENTS]
   */
  @NotNull
  private PsiBuilder.Marker parseTypeName() {
    // The TYPE element wraps the name and, when `[` follows, its type arguments, as in
    // `List[int]`.
    PsiBuilder.Marker m = myBuilder.mark();
    parseTypeReference();
    if (at(LBRACK)) parseTypeArguments();
    m.done(TYPE);
    return m;
  }

  private void parseTypeReference() {
    PsiBuilder.Marker ref = myBuilder.mark();
    expectIdentifier();
    ref.done(TYPE_REFERENCE_EXPRESSION);
    // `pkg.T` is built by preceding the done reference for `pkg`, so the qualifier becomes the
    // inner TYPE_REFERENCE_EXPRESSION of the outer one; only one level of qualification is taken.
    if (at(DOT) && la(1) == IDENTIFIER) {
      ref = ref.precede();
      advance();
      advance();
      ref.done(TYPE_REFERENCE_EXPRESSION);
    }
  }

  private void parseTypeArguments() {
    PsiBuilder.Marker m = myBuilder.mark();
    advance();
    // Inside the brackets a `T{` is unambiguous, so the header flag is off until `]`.
    boolean noCompositeLit = myNoCompositeLit;
    myNoCompositeLit = false;
    while (!myBuilder.eof() && !at(RBRACK)) {
      int start = myBuilder.getCurrentOffset();
      if (!parseType()) {
        myBuilder.error("type expected");
        break;
      }
      // A trailing comma is accepted because the loop ends at `]` on the next check.
      if (!consume(COMMA) || myBuilder.getCurrentOffset() == start) break;
    }
    myNoCompositeLit = noCompositeLit;
    expect(RBRACK, "']'");
    m.done(TYPE_ARGUMENTS);
  }

  private void parseStructBody() {
    if (!expect(LBRACE, "'{'")) return;
    while (!myBuilder.eof() && !at(RBRACE)) {
      int start = myBuilder.getCurrentOffset();
      // Fields begin with an identifier or `*`; anything else up to the next separator becomes an
      // error element.
      if (at(IDENTIFIER) || at(MUL)) {
        parseFieldDeclaration();
      }
      else if (!atSemi()) {
        recover("field declaration expected", TokenSet.EMPTY);
      }
      parseMemberSemi();
      if (stuckAt(start, RBRACE, "field declaration expected")) break;
    }
    expect(RBRACE, "'}'");
  }

  /**
   * The separator after a struct field or an interface element.
   */
  private void parseMemberSemi() {
    if (atSemi()) {
      advance();
    }
    else if (!at(RBRACE) && !myBuilder.eof()) {
      recover("';' or '}' expected", TokenSet.EMPTY);
      if (atSemi()) advance();
    }
  }

  private void parseFieldDeclaration() {
    PsiBuilder.Marker m = myBuilder.mark();
    // The embedded forms `*T`, `T`, `pkg.T` and `T[int]` go into ANONYMOUS_FIELD_DEFINITION; named
    // fields like `a, b int` take the other branch.
    if (at(MUL) || isEmbeddedFieldAhead()) {
      PsiBuilder.Marker anonymous = myBuilder.mark();
      consume(MUL);
      if (at(IDENTIFIER)) parseTypeName();
      else myBuilder.error("type name expected");
      anonymous.done(ANONYMOUS_FIELD_DEFINITION);
    }
    else {
      parseDefinitionList(FIELD_DEFINITION);
      if (!parseType()) myBuilder.error("type expected");
    }
    // The optional tag string after either form gets a TAG element.
    if (at(STRINGS)) {
      PsiBuilder.Marker tag = myBuilder.mark();
      parseStringLiteral();
      tag.done(TAG);
    }
    m.done(FIELD_DECLARATION);
  }

  /**
   * At an identifier in a struct: true for an embedded field (`T`, `pkg.T`, `T[int]`), false for
   * named fields.
   */
  private boolean isEmbeddedFieldAhead() {
    IElementType next = la(1);
    // `T` alone on a line, `pkg.T`, `T` before `}` and `T "tag"` are embedded; an identifier
    // followed by anything else other than `[` names a field.
    if (next == null || next == DOT || next == RBRACE || SEMIS.contains(next) || STRINGS.contains(next)) return true;
    if (next != LBRACK) return false;
    // `T[int]` and `a [2]int` both have `[` next; after the brackets are skipped, a separator,
    // `}`, tag or end means embedded, so `a [2]int`, with `int` there, is a named field.
    PsiBuilder.Marker scan = myBuilder.mark();
    advance();
    skipBalanced();
    boolean embedded = myBuilder.eof() || atSemi() || at(RBRACE) || at(STRINGS);
    scan.rollbackTo();
    return embedded;
  }

  private void parseInterfaceBody() {
    if (!expect(LBRACE, "'{'")) return;
    while (!myBuilder.eof() && !at(RBRACE)) {
      int start = myBuilder.getCurrentOffset();
      // `Name(` is a method; its signature follows the name directly.
      if (at(IDENTIFIER) && la(1) == LPAREN) {
        PsiBuilder.Marker m = myBuilder.mark();
        advance();
        parseSignature();
        m.done(METHOD_SPEC);
      }
      else if (at(IDENTIFIER) && isEmbeddedInterfaceAhead()) {
        PsiBuilder.Marker m = myBuilder.mark();
        parseTypeReference();
        if (at(LBRACK)) parseTypeArguments();
        m.done(METHOD_SPEC);
      }
      else if (at(TYPE_START) || at(TILDE)) {
        parseTypeConstraints();
      }
      else if (!atSemi()) {
        recover("method or embedded type expected", TokenSet.EMPTY);
      }
      parseMemberSemi();
      if (stuckAt(start, RBRACE, "method or embedded type expected")) break;
    }
    expect(RBRACE, "'}'");
  }

  private boolean isEmbeddedInterfaceAhead() {
    // Skips the name, an optional `.Name` and an optional bracket group, then requires a
    // separator, `}` or end; the rollback leaves the position unchanged.
    PsiBuilder.Marker scan = myBuilder.mark();
    advance();
    if (at(DOT) && la(1) == IDENTIFIER) {
      advance();
      advance();
    }
    if (at(LBRACK)) skipBalanced();
    boolean embedded = myBuilder.eof() || atSemi() || at(RBRACE);
    scan.rollbackTo();
    return embedded;
  }

  // ---------------------------------------------------------------- expressions

  private void parseExpressionList() {
    // Each missing expression is reported without consuming, so `a, , b` still yields two
    // expressions and two reports.
    if (parseExpression() == null) myBuilder.error("expression expected");
    while (at(COMMA)) {
      advance();
      if (parseExpression() == null) myBuilder.error("expression expected");
    }
  }

  private void parseExpressionOrError() {
    if (parseExpression() == null) myBuilder.error("expression expected");
  }

  /**
   * Parses an expression and returns its (done) marker, or null without consuming anything when the
   * current token starts none.
   */
  @Nullable
  private PsiBuilder.Marker parseExpression() {
    return parseBinary(1);
  }

  private static int precedence(@Nullable IElementType type) {
    // Go's five binary levels; 0 means the token is no binary operator and ends the climb. The
    // arrow `<-` is not among them, so `ch <- v` stops the expression before the arrow for the
    // statement parser.
    if (type == null) return 0;
    if (type == COND_OR) return 1;
    if (type == COND_AND) return 2;
    if (REL_OPS.contains(type)) return 3;
    if (ADD_OPS.contains(type)) return 4;
    if (MUL_OPS.contains(type)) return 5;
    return 0;
  }

  @NotNull
  private static IElementType binaryType(int precedence) {
    // Levels 1 to 4 map one to one; everything higher, which precedence() only yields as 5,
    // becomes MUL_EXPR.
    switch (precedence) {
      case 1: return OR_EXPR;
      case 2: return AND_EXPR;
      case 3: return CONDITIONAL_EXPR;
      case 4: return ADD_EXPR;
      default: return MUL_EXPR;
    }
  }

  @Nullable
  private PsiBuilder.Marker parseBinary(int minPrecedence) {
    PsiBuilder.Marker left = parseUnary();
    if (left == null) return null;
    while (true) {
      int precedence = precedence(t());
      // Precedence climbing: for `a - b - c` the right side of the first `-` is parsed with
      // minimum 5, stops at the second `-`, and the loop then wraps `(a - b) - c`, so equal levels
      // associate to the left; for `a + b * c` the right side takes `b * c` because `*` has level
      // 5.
      if (precedence == 0 || precedence < minPrecedence) break;
      // The new element precedes the finished left operand, so it starts where the left side
      // starts.
      PsiBuilder.Marker m = left.precede();
      advance();
      if (parseBinary(precedence + 1) == null) myBuilder.error("expression expected");
      m.done(binaryType(precedence));
      left = m;
    }
    return left;
  }

  @Nullable
  private PsiBuilder.Marker parseUnary() {
    // Recursion nests repeated operators such as `-*p` or `<-<-ch`; `<-chan` is left to
    // parseOperand, which reads it as a channel type.
    if (at(UNARY_OPS) && !(at(SEND_CHANNEL) && la(1) == CHAN)) {
      PsiBuilder.Marker m = myBuilder.mark();
      advance();
      if (parseUnary() == null) myBuilder.error("expression expected");
      m.done(UNARY_EXPR);
      return m;
    }
    return parsePrimaryExpression();
  }

  @Nullable
  private PsiBuilder.Marker parsePrimaryExpression() {
    // Decided before the operand is consumed: only a `make(` or `new(` call may take a type as its
    // first argument.
    boolean builtin = at(IDENTIFIER) && la(1) == LPAREN && isBuiltinWithType(myBuilder.getTokenText());
    PsiBuilder.Marker x = parseOperand();
    if (x == null) return null;
    while (true) {
      IElementType type = t();
      // Each suffix wraps the expression built so far, so `a.b(c)[d]` nests from left to right.
      if (type == DOT) {
        IElementType next = la(1);
        if (next == IDENTIFIER) {
          PsiBuilder.Marker m = x.precede();
          advance();
          advance();
          m.done(REFERENCE_EXPRESSION);
          x = m;
        }
        else if (next == LPAREN) {
          // In a type switch guard `.(type)` is left untouched so tryParseTypeSwitchGuard can wrap
          // it; elsewhere it is consumed below and reported.
          if (la(2) == TYPE_ && myTypeGuardAllowed) break;
          PsiBuilder.Marker m = x.precede();
          advance();
          advance();
          if (at(TYPE_)) {
            advanceWithError("'.(type)' outside a type switch");
          }
          else if (!parseType()) {
            myBuilder.error("type expected");
          }
          expect(RPAREN, "')'");
          m.done(TYPE_ASSERTION_EXPR);
          x = m;
        }
        else {
          // `x.` followed by neither a name nor `(` still yields a REFERENCE_EXPRESSION, and the
          // loop stops so the next line's keyword can begin a statement.
          PsiBuilder.Marker m = x.precede();
          advance();
          myBuilder.error("identifier or '(' expected");
          m.done(REFERENCE_EXPRESSION);
          x = m;
          break;
        }
      }
      else if (type == LBRACK) {
        x = parseIndexOrSlice(x);
      }
      else if (type == LPAREN) {
        x = parseCall(x, builtin);
      }
      else {
        break;
      }
      // Only the first call after the builtin name gets the builtin treatment; `make(T)(x)` parses
      // its second call as a normal one.
      builtin = false;
    }
    return x;
  }

  private static boolean isBuiltinWithType(@Nullable String name) {
    return "make".equals(name) || "new".equals(name);
  }

  @Nullable
  private PsiBuilder.Marker parseOperand() {
    IElementType type = t();
    // Returns null without consuming for tokens that start no operand, such as `)`, `{` or
    // keywords, so callers can try something else.
    if (type == null) return null;
    if (LITERALS.contains(type)) {
      PsiBuilder.Marker m = myBuilder.mark();
      advance();
      m.done(LITERAL);
      return m;
    }
    if (STRINGS.contains(type)) {
      PsiBuilder.Marker m = myBuilder.mark();
      advance();
      m.done(STRING_LITERAL);
      return m;
    }
    if (type == IDENTIFIER) {
      // In an if, for or switch header the check is off, so in `for _, v := range list {` the
      // `list {` is not read as a composite literal.
      if (!myNoCompositeLit && isNamedCompositeLiteralAhead()) {
        // the type's name is the literal's own child; only a generic type with its arguments is a TYPE
        PsiBuilder.Marker m = myBuilder.mark();
        PsiBuilder.Marker typeName = myBuilder.mark();
        parseTypeReference();
        if (at(LBRACK)) {
          parseTypeArguments();
          typeName.done(TYPE);
        }
        else typeName.drop();
        parseLiteralValue();
        m.done(COMPOSITE_LIT);
        return m;
      }
      PsiBuilder.Marker m = myBuilder.mark();
      advance();
      m.done(REFERENCE_EXPRESSION);
      return m;
    }
    if (type == LPAREN) {
      // A parenthesized type conversion is tried first and rolled back completely when it does not
      // fit.
      PsiBuilder.Marker conversion = tryParenthesizedTypeConversion();
      if (conversion != null) return conversion;
      PsiBuilder.Marker m = myBuilder.mark();
      advance();
      boolean noCompositeLit = myNoCompositeLit;
      boolean typeGuardAllowed = myTypeGuardAllowed;
      // Inside parentheses `T{` is unambiguous and `.(type)` is no guard, so both flags are off
      // until `)`.
      myNoCompositeLit = false;
      myTypeGuardAllowed = false;
      // When no expression starts, a type is accepted in the parentheses instead.
      if (parseExpression() == null && !parseType()) myBuilder.error("expression expected");
      myNoCompositeLit = noCompositeLit;
      myTypeGuardAllowed = typeGuardAllowed;
      expect(RPAREN, "')'");
      m.done(PARENTHESES_EXPR);
      return m;
    }
    if (type == FUNC) {
      PsiBuilder.Marker m = myBuilder.mark();
      advance();
      parseSignature();
      // With a body the signature belongs to a function literal.
      if (at(LBRACE)) {
        parseBlock();
        m.done(FUNCTION_LIT);
        return m;
      }
      m.done(FUNCTION_TYPE);
      // A function type still followed by `(` is a conversion: in `func() int (x)` the result type
      // `int` ends the signature and `(x)` is the argument.
      if (at(LPAREN)) {
        PsiBuilder.Marker c = m.precede();
        parseConversionArgument();
        c.done(CONVERSION_EXPR);
        return c;
      }
      return m;
    }
    if (type == LBRACK || type == MAP || type == STRUCT || type == CHAN || type == INTERFACE ||
        type == SEND_CHANNEL && la(1) == CHAN) {
      PsiBuilder.Marker typeMarker = parseTypeMarker();
      if (typeMarker == null) return null;
      // Only array, slice, map and struct types can take a literal value; a channel or interface
      // type followed by `{` is not treated as one.
      if (at(LBRACE) && (type == LBRACK || type == MAP || type == STRUCT)) {
        PsiBuilder.Marker m = typeMarker.precede();
        parseLiteralValue();
        m.done(COMPOSITE_LIT);
        return m;
      }
      if (at(LPAREN)) {
        PsiBuilder.Marker m = typeMarker.precede();
        parseConversionArgument();
        m.done(CONVERSION_EXPR);
        return m;
      }
      // a bare type used as an operand, e.g. an argument naming a type
      return typeMarker;
    }
    return null;
  }

  /**
   * True at `T{`, `pkg.T{`, `T[args]{` and `pkg.T[args]{`: a composite literal of a named type.
   */
  private boolean isNamedCompositeLiteralAhead() {
    // `T{` is settled at la(1) and `pkg.T{` at la(3); a `[` after the name is skipped as a group,
    // so `List[int]{` and `pkg.List[int]{` are literals while `a[i]` followed by anything else is
    // not.
    IElementType next = la(1);
    if (next == LBRACE) return true;
    int skip = 1;
    if (next == DOT) {
      if (la(2) != IDENTIFIER) return false;
      next = la(3);
      if (next == LBRACE) return true;
      skip = 3;
    }
    if (next != LBRACK) return false;
    PsiBuilder.Marker scan = myBuilder.mark();
    for (int i = 0; i < skip; i++) advance();
    skipBalanced();
    boolean composite = at(LBRACE);
    scan.rollbackTo();
    return composite;
  }

  /**
   * `(*T)(x)`, `(<-chan T)(x)`, `([]T)(x)`, `(func())(x)`, ...: a parenthesized non-name type
   * followed by a conversion argument. Returns null (consuming nothing) otherwise.
   */
  @Nullable
  private PsiBuilder.Marker tryParenthesizedTypeConversion() {
    IElementType next = la(1);
    if (next == null) return null;
    // Only `(` followed by `*`, a type-literal token or `<-chan` qualifies; `(x)` is never tried
    // here.
    if (!(next == MUL || TYPE_LITERAL_START.contains(next) || next == SEND_CHANNEL && la(2) == CHAN)) return null;
    PsiBuilder.Marker m = myBuilder.mark();
    PsiBuilder.Marker parType = myBuilder.mark();
    advance();
    // All three must line up: a type, `)` and then `(`. `(*p).f` parses `*p` as a type, but `.`
    // follows the `)`, so everything is rolled back and `(*p)` becomes a parenthesized expression.
    if (parseType() && at(RPAREN)) {
      advance();
      if (at(LPAREN)) {
        parType.done(PAR_TYPE);
        parseConversionArgument();
        m.done(CONVERSION_EXPR);
        return m;
      }
    }
    // Rolling back the outer marker also discards the inner PAR_TYPE marker and every element
    // built after it.
    m.rollbackTo();
    return null;
  }

  private void parseConversionArgument() {
    // The current token must be `(`; exactly one argument is parsed, and a trailing comma is
    // allowed.
    advance();
    boolean noCompositeLit = myNoCompositeLit;
    myNoCompositeLit = false;
    parseExpressionOrError();
    myNoCompositeLit = noCompositeLit;
    consume(COMMA);
    expect(RPAREN, "')'");
  }

  @NotNull
  private PsiBuilder.Marker parseIndexOrSlice(@NotNull PsiBuilder.Marker x) {
    PsiBuilder.Marker m = x.precede();
    advance();
    boolean noCompositeLit = myNoCompositeLit;
    myNoCompositeLit = false;
    // Covers `a[i]`, an instantiation like `f[int, string]` and slices like `a[lo:hi:max]`; with a
    // leading colon, as in `a[:n]`, no index is parsed.
    if (!at(COLON)) {
      parseIndexElement();
      while (at(COMMA)) {
        advance();
        // A trailing comma before `]` is accepted.
        if (at(RBRACK)) break;
        parseIndexElement();
      }
    }
    // At most two colons: `a[1:2:3]` takes both, and each bound is optional, so `a[1:]` leaves the
    // second one out.
    for (int i = 0; i < 2 && at(COLON); i++) {
      advance();
      if (!at(COLON) && !at(RBRACK)) parseExpressionOrError();
    }
    myNoCompositeLit = noCompositeLit;
    expect(RBRACK, "']'");
    m.done(INDEX_OR_SLICE_EXPR);
    return m;
  }

  /**
   * An index, or a type argument that is no expression (`f[[]int]`, `f[map[K]V]`). A type argument
   * that reads as an expression stays one: `f[int, string]` holds two reference expressions.
   */
  private void parseIndexElement() {
    // A type is tried only when the token begins a type literal, and kept only when `,` or `]`
    // follows it: in `a[[]int{1}[0]]` the `{` after `[]int` causes a rollback, and the element
    // becomes a composite literal indexed by `[0]`.
    if (at(TYPE_LITERAL_START) || at(SEND_CHANNEL) && la(1) == CHAN) {
      PsiBuilder.Marker m = myBuilder.mark();
      if (parseType() && (at(COMMA) || at(RBRACK))) {
        m.drop();
        return;
      }
      m.rollbackTo();
    }
    parseExpressionOrError();
  }

  @NotNull
  private PsiBuilder.Marker parseCall(@NotNull PsiBuilder.Marker x, boolean builtin) {
    PsiBuilder.Marker m = x.precede();
    // The argument-list marker opens at `(`, so the list element spans the parentheses.
    PsiBuilder.Marker arguments = myBuilder.mark();
    advance();
    boolean noCompositeLit = myNoCompositeLit;
    boolean typeGuardAllowed = myTypeGuardAllowed;
    myNoCompositeLit = false;
    myTypeGuardAllowed = false;
    if (!builtin) {
      while (!myBuilder.eof() && !at(RPAREN)) {
        int start = myBuilder.getCurrentOffset();
        // Each argument is an expression, else a type; when neither starts, the tokens up to the
        // next comma or closing bracket become an error element.
        if (parseExpression() == null && !parseType()) {
          recover("expression expected", TokenSet.create(COMMA));
        }
        // `...` may follow any argument, as in `f(xs...)`.
        consume(TRIPLE_DOT);
        // The loop ends after an argument without a following comma, or when a comma step consumed
        // nothing.
        if (!consume(COMMA) || myBuilder.getCurrentOffset() == start) break;
      }
    }
    else if (!at(RPAREN)) {
      PsiBuilder.Marker type = myBuilder.mark();
      // For `make([]int, n)` the type `[]int` is kept because a comma follows; for `new(f())` the
      // type `f` is followed by `(`, so the attempt is rolled back and the argument parsed as a
      // call.
      if (parseType() && (at(COMMA) || at(RPAREN))) {
        type.drop();
      }
      else {
        type.rollbackTo();
        parseExpressionOrError();
      }
      while (at(COMMA)) {
        advance();
        if (at(RPAREN)) break;
        parseExpressionOrError();
      }
    }
    myNoCompositeLit = noCompositeLit;
    myTypeGuardAllowed = typeGuardAllowed;
    expect(RPAREN, "')'");
    arguments.done(builtin ? BUILTIN_ARGUMENT_LIST : ARGUMENT_LIST);
    m.done(builtin ? BUILTIN_CALL_EXPR : CALL_EXPR);
    return m;
  }

  private void parseLiteralValue() {
    PsiBuilder.Marker m = myBuilder.mark();
    advance();
    // Inside the braces `T{` is unambiguous again, so both flags are off until `}`.
    boolean noCompositeLit = myNoCompositeLit;
    boolean typeGuardAllowed = myTypeGuardAllowed;
    myNoCompositeLit = false;
    myTypeGuardAllowed = false;
    while (!myBuilder.eof() && !at(RBRACE)) {
      int start = myBuilder.getCurrentOffset();
      parseElement();
      if (consume(COMMA)) continue;
      if (at(RBRACE)) break;
      // A newline before `}` without a trailing comma leaves a separator there; it is reported,
      // consumed, and the literal still closes.
      if (atSemi() && la(1) == RBRACE) {
        myBuilder.error("',' expected before newline");
        advance();
        break;
      }
      recover("',' or '}' expected", TokenSet.create(COMMA));
      // After recovery a comma or a separator of either kind lets the loop continue; when none is
      // there and nothing moved, the loop ends.
      if (!consume(COMMA) && !consume(SEMICOLON_SYNTHETIC) && !consume(SEMICOLON) && myBuilder.getCurrentOffset() == start) break;
    }
    myNoCompositeLit = noCompositeLit;
    myTypeGuardAllowed = typeGuardAllowed;
    expect(RBRACE, "'}'");
    m.done(LITERAL_VALUE);
  }

  private void parseElement() {
    PsiBuilder.Marker element = myBuilder.mark();
    PsiBuilder.Marker first = myBuilder.mark();
    // `Name: v` gives a KEY that wraps a FIELD_NAME.
    if (at(IDENTIFIER) && la(1) == COLON) {
      done(FIELD_NAME);
      first.done(KEY);
      advance();
      parseValue();
    }
    else {
      // An element may be a bare `{...}` whose type is omitted.
      if (at(LBRACE)) {
        parseLiteralValue();
      }
      else {
        parseExpressionOrError();
      }
      // Any expression or nested literal followed by `:` becomes a KEY, as in map entries like
      // `"a": 1`; without a colon the same marker becomes the VALUE.
      if (at(COLON)) {
        first.done(KEY);
        advance();
        parseValue();
      }
      else {
        first.done(VALUE);
      }
    }
    element.done(ELEMENT);
  }

  private void parseValue() {
    PsiBuilder.Marker value = myBuilder.mark();
    if (at(LBRACE)) parseLiteralValue();
    else parseExpressionOrError();
    value.done(VALUE);
  }

  // ---------------------------------------------------------------- statements

  private void parseBlock() {
    PsiBuilder.Marker m = myBuilder.mark();
    // The BLOCK element includes both braces.
    parseBlockBody();
    m.done(BLOCK);
  }

  private void parseBlockBody() {
    // Without `{` only the error is reported and no statements are parsed.
    if (!expect(LBRACE, "'{'")) return;
    boolean noCompositeLit = myNoCompositeLit;
    boolean typeGuardAllowed = myTypeGuardAllowed;
    // A block shields its statements from a header context, so a function literal inside an if
    // condition can hold `T{}` and `.(type)` parses as in any other block.
    myNoCompositeLit = false;
    myTypeGuardAllowed = false;
    parseStatementList(false);
    myNoCompositeLit = noCompositeLit;
    myTypeGuardAllowed = typeGuardAllowed;
    expect(RBRACE, "'}'");
  }

  private boolean atStatementListEnd(boolean inClause) {
    // `func name(` cannot start a statement: the block lacks its '}' and a top-level function follows
    return myBuilder.eof() || at(RBRACE) || inClause && at(CASE_STOPS) || at(FUNC) && la(1) == IDENTIFIER;
  }

  private void parseStatementList(boolean inClause) {
    // In a case clause, recovery also stops at `case` and `default`, so the next clause is kept.
    TokenSet stops = inClause ? CASE_STOPS : TokenSet.EMPTY;
    while (!atStatementListEnd(inClause)) {
      int start = myBuilder.getCurrentOffset();
      if (at(SEMICOLON)) {
        PsiBuilder.Marker empty = myBuilder.mark();
        // The marker is closed before the advance, so EMPTY_STATEMENT is zero-width and the `;`
        // stays outside it.
        empty.done(EMPTY_STATEMENT);
        advance();
        continue;
      }
      if (at(SEMICOLON_SYNTHETIC)) {
        // only after an error (e.g. a missing ':' after a case); already reported
        advance();
        continue;
      }
      if (!parseStatement()) {
        // A stray `)` or `]` is a stop token for recover, which would not move, so it is consumed
        // directly as an error.
        if (at(RPAREN) || at(RBRACK)) {
          advanceWithError("statement expected");
        }
        else {
          recover("statement expected", stops);
        }
      }
      if (atSemi()) {
        advance();
      }
      else if (at(STATEMENT_KEYWORDS)) {
        // e.g. an unfinished `x.` before the next line: the keyword starts the next statement
        myBuilder.error("';' or newline expected");
      }
      else if (!atStatementListEnd(inClause)) {
        recover("';' or newline expected", stops);
        if (atSemi()) advance();
      }
      // Final guard: when the whole iteration consumed nothing, one token is wrapped as an error
      // so the loop cannot spin.
      if (myBuilder.getCurrentOffset() == start && !atStatementListEnd(inClause)) {
        advanceWithError("statement expected");
      }
    }
  }

  /**
   * Parses one statement; returns false (consuming nothing) when the current token starts none.
   */
  private boolean parseStatement() {
    IElementType type = t();
    if (type == null) return false;
    if (type == CONST || type == VAR || type == TYPE_) {
      PsiBuilder.Marker m = myBuilder.mark();
      parseDeclaration();
      m.done(STATEMENT);
      return true;
    }
    if (type == LBRACE) {
      PsiBuilder.Marker m = myBuilder.mark();
      parseBlock();
      m.done(STATEMENT);
      return true;
    }
    if (type == RETURN) {
      PsiBuilder.Marker m = myBuilder.mark();
      advance();
      // Return values are optional; none are parsed when a separator, `}`, end or a case keyword
      // follows.
      if (!atSemi() && !at(RBRACE) && !myBuilder.eof() && !at(CASE_STOPS)) parseExpressionList();
      m.done(RETURN_STATEMENT);
      return true;
    }
    if (type == BREAK || type == CONTINUE) {
      PsiBuilder.Marker m = myBuilder.mark();
      advance();
      // A label is taken only when an identifier directly follows the keyword.
      if (at(IDENTIFIER)) done(LABEL_REF);
      m.done(type == BREAK ? BREAK_STATEMENT : CONTINUE_STATEMENT);
      return true;
    }
    if (type == GOTO) {
      PsiBuilder.Marker m = myBuilder.mark();
      advance();
      if (at(IDENTIFIER)) done(LABEL_REF);
      else myBuilder.error("label expected");
      m.done(GOTO_STATEMENT);
      return true;
    }
    if (type == FALLTHROUGH) {
      done(FALLTHROUGH_STATEMENT);
      return true;
    }
    if (type == GO || type == DEFER) {
      PsiBuilder.Marker m = myBuilder.mark();
      advance();
      // `go` and `defer` take one expression.
      parseExpressionOrError();
      m.done(type == GO ? GO_STATEMENT : DEFER_STATEMENT);
      return true;
    }
    if (type == IF) {
      parseIfStatement();
      return true;
    }
    if (type == FOR) {
      parseForStatement();
      return true;
    }
    if (type == SWITCH) {
      parseSwitchStatement();
      return true;
    }
    if (type == SELECT) {
      parseSelectStatement();
      return true;
    }
    // `L:` starts a labeled statement; the inner statement is optional, so a label right before
    // `}` is accepted.
    if (type == IDENTIFIER && la(1) == COLON) {
      PsiBuilder.Marker m = myBuilder.mark();
      done(LABEL_DEFINITION);
      advance();
      if (!atSemi() && !at(RBRACE) && !myBuilder.eof() && !at(CASE_STOPS)) {
        if (!parseStatement()) myBuilder.error("statement expected");
      }
      m.done(LABELED_STATEMENT);
      return true;
    }
    return parseSimpleStatement(false) != NONE;
  }

  /**
   * IDENTIFIER (COMMA IDENTIFIER)* VAR_ASSIGN
   */
  private boolean isShortVarDeclarationAhead() {
    // Pure lookahead: for `a, b := f()` it sees comma and identifier at la(1) and la(2), then `:=`
    // at la(3) and returns true; `a.b :=` fails at once because `.` follows the name.
    if (!at(IDENTIFIER)) return false;
    int i = 0;
    while (true) {
      IElementType next = la(i + 1);
      if (next == VAR_ASSIGN) return true;
      if (next != COMMA || la(i + 2) != IDENTIFIER) return false;
      i += 2;
    }
  }

  /**
   * Parses a simple statement. In a header (if/for/switch) a lone expression that is not followed by
   * a semicolon is left bare (the condition or tag) and EXPRESSION is returned.
   */
  private int parseSimpleStatement(boolean header) {
    // The identifier list is known to end at `:=`, so the `advance` below consumes exactly that
    // token.
    if (isShortVarDeclarationAhead()) {
      PsiBuilder.Marker s = myBuilder.mark();
      PsiBuilder.Marker d = myBuilder.mark();
      parseDefinitionList(VAR_DEFINITION);
      advance();
      parseExpressionList();
      d.done(SHORT_VAR_DECLARATION);
      s.done(SIMPLE_STATEMENT);
      return STATEMENT_KIND;
    }
    // The marker starts before the expression list and later becomes LEFT_HAND_EXPR_LIST or a
    // whole INC_DEC or SEND statement, or is dropped.
    PsiBuilder.Marker s = myBuilder.mark();
    if (parseExpression() == null) {
      s.drop();
      return NONE;
    }
    boolean list = false;
    while (at(COMMA)) {
      list = true;
      advance();
      parseExpressionOrError();
    }
    // `a, b = f()` and `x += 1` both land here; the left list must already be complete.
    if (at(ASSIGN_OPS)) {
      s.done(LEFT_HAND_EXPR_LIST);
      PsiBuilder.Marker assignment = s.precede();
      done(ASSIGN_OP);
      parseExpressionList();
      assignment.done(ASSIGNMENT_STATEMENT);
      return STATEMENT_KIND;
    }
    // `++`, `--` and `<-` follow only a single expression; after a list they fall through to the
    // later branches.
    if (!list && (at(PLUS_PLUS) || at(MINUS_MINUS))) {
      advance();
      s.done(INC_DEC_STATEMENT);
      return STATEMENT_KIND;
    }
    if (!list && at(SEND_CHANNEL)) {
      advance();
      parseExpressionOrError();
      s.done(SEND_STATEMENT);
      return STATEMENT_KIND;
    }
    // Reached only when the left side is not a plain identifier list, since those are handled by
    // the first branch.
    if (at(VAR_ASSIGN)) {
      // `a.b := x`: only identifiers may stand left of :=
      s.done(LEFT_HAND_EXPR_LIST);
      PsiBuilder.Marker assignment = s.precede();
      PsiBuilder.Marker op = myBuilder.mark();
      advance();
      op.error("non-name on left side of ':='");
      parseExpressionList();
      assignment.done(ASSIGNMENT_STATEMENT);
      return STATEMENT_KIND;
    }
    // In a header a lone expression not followed by `;` is the condition or tag; dropping the
    // marker leaves it as a direct child of the if, for or switch element.
    if (header && !list && !atSemi()) {
      s.drop();
      return EXPRESSION;
    }
    // A plain expression statement, such as a call, still gets LEFT_HAND_EXPR_LIST inside
    // SIMPLE_STATEMENT; in a header this happens when `;` follows, as in `if f(); ok {`.
    s.done(LEFT_HAND_EXPR_LIST);
    s.precede().done(SIMPLE_STATEMENT);
    return STATEMENT_KIND;
  }

  private void parseIfStatement() {
    PsiBuilder.Marker m = myBuilder.mark();
    advance();
    boolean noCompositeLit = myNoCompositeLit;
    // Set so that `if v {` does not take `v {` as a composite literal; restored before the body is
    // parsed.
    myNoCompositeLit = true;
    // `if x > 0 {` gives EXPRESSION with no `;`; `if x := f(); x > 0 {` gives STATEMENT_KIND and
    // the condition is parsed after the `;`; `if x := f() {` is reported as missing `;`.
    int kind = atSemi() ? NONE : parseSimpleStatement(true);
    if (atSemi()) {
      advance();
      if (at(LBRACE)) myBuilder.error("condition expected");
      else parseExpressionOrError();
    }
    else if (kind == STATEMENT_KIND) {
      myBuilder.error("';' expected");
    }
    else if (kind == NONE) {
      myBuilder.error("condition expected");
    }
    myNoCompositeLit = noCompositeLit;
    parseBlock();
    if (at(ELSE)) {
      PsiBuilder.Marker e = myBuilder.mark();
      advance();
      // `else if` nests a whole IF_STATEMENT inside ELSE_STATEMENT.
      if (at(IF)) parseIfStatement();
      else if (at(LBRACE)) parseBlock();
      else myBuilder.error("'if' or '{' expected");
      e.done(ELSE_STATEMENT);
    }
    m.done(IF_STATEMENT);
  }

  private void parseForStatement() {
    PsiBuilder.Marker m = myBuilder.mark();
    advance();
    boolean noCompositeLit = myNoCompositeLit;
    myNoCompositeLit = true;
    // Header forms: none, bare `range x`, an assignment or short declaration with `range`, a
    // three-part clause, or a bare condition.
    if (at(LBRACE)) {
      // endless loop
    }
    else if (at(RANGE)) {
      PsiBuilder.Marker clause = myBuilder.mark();
      advance();
      parseExpressionOrError();
      clause.done(RANGE_CLAUSE);
    }
    else if (isRangeClauseAhead()) {
      PsiBuilder.Marker clause = myBuilder.mark();
      // `for k, v := range m` declares its variables; the other form, `for k, v = range m`,
      // assigns to expressions.
      if (isShortVarDeclarationAhead()) {
        parseDefinitionList(VAR_DEFINITION);
        advance();
      }
      else {
        parseExpressionList();
        expect(ASSIGN, "'='");
      }
      expect(RANGE, "'range'");
      parseExpressionOrError();
      clause.done(RANGE_CLAUSE);
    }
    else {
      PsiBuilder.Marker clause = myBuilder.mark();
      int kind = atSemi() ? NONE : parseSimpleStatement(true);
      if (atSemi()) {
        advance();
        // The condition of a three-part clause is optional, as in `for ;; {`; the post statement
        // is optional as well.
        if (!atSemi()) parseExpressionOrError();
        if (atSemi()) advance();
        else myBuilder.error("';' expected");
        if (!at(LBRACE)) {
          if (parseSimpleStatement(false) == NONE) myBuilder.error("statement expected");
        }
        clause.done(FOR_CLAUSE);
      }
      else {
        // A condition-only loop such as `for i < n {` drops the clause marker, so the condition is
        // a direct child of the loop.
        clause.drop();
        if (kind == STATEMENT_KIND) myBuilder.error("';' expected");
        else if (kind == NONE) myBuilder.error("condition or clause expected");
      }
    }
    myNoCompositeLit = noCompositeLit;
    parseBlock();
    m.done(FOR_STATEMENT);
  }

  /**
   * Scans a for header for `= range` or `:= range` at the top level.
   */
  private boolean isRangeClauseAhead() {
    // Scans to the first top-level `=` or `:=`: `for k, v := range m {` gives true, `for i := 0; i
    // < n; i++ {` finds `0` after `:=` and gives false, and `for i < n {` reaches `{` without any
    // assignment.
    PsiBuilder.Marker scan = myBuilder.mark();
    boolean range = false;
    int depth = 0;
    while (!myBuilder.eof()) {
      if (depth == 0 && (at(LBRACE) || atSemi())) break;
      if (depth == 0 && (at(ASSIGN) || at(VAR_ASSIGN))) {
        advance();
        range = at(RANGE);
        break;
      }
      if (at(OPEN_BRACKETS)) depth++;
      else if (at(CLOSE_BRACKETS)) {
        if (depth == 0) break;
        depth--;
      }
      advance();
    }
    scan.rollbackTo();
    return range;
  }

  /**
   * Scans a switch header for `.(type)` before the body.
   */
  private boolean isTypeSwitchAhead() {
    // Stops at the first top-level `{`, which is taken to be the body, or at an unmatched closing
    // bracket; `switch v := x.(type) {` finds `.(type)` first.
    PsiBuilder.Marker scan = myBuilder.mark();
    boolean typeSwitch = false;
    int depth = 0;
    while (!myBuilder.eof()) {
      if (depth == 0 && at(LBRACE)) break;
      if (at(DOT) && la(1) == LPAREN && la(2) == TYPE_) {
        typeSwitch = true;
        break;
      }
      if (at(OPEN_BRACKETS)) depth++;
      else if (at(CLOSE_BRACKETS)) {
        if (depth == 0) break;
        depth--;
      }
      // the braces of interface{} and struct{} are no body
      else if ((at(INTERFACE) || at(STRUCT)) && la(1) == LBRACE) {
        advance();
        depth++;
      }
      advance();
    }
    scan.rollbackTo();
    return typeSwitch;
  }

  private void parseSwitchStatement() {
    PsiBuilder.Marker m = myBuilder.mark();
    // SWITCH_START wraps only the `switch` keyword token.
    done(SWITCH_START);
    boolean noCompositeLit = myNoCompositeLit;
    myNoCompositeLit = true;
    boolean typeSwitch = isTypeSwitchAhead();
    if (typeSwitch) {
      if (!tryParseTypeSwitchGuard()) {
        // For `switch x := f(); y := x.(type) {` the first guard attempt fails at `;` and is
        // rolled back, the init statement is parsed, and the second attempt finds the guard.
        if (!atSemi()) parseSimpleStatement(false);
        if (atSemi()) advance();
        else myBuilder.error("';' expected");
        if (!tryParseTypeSwitchGuard()) myBuilder.error("type switch guard expected");
      }
    }
    else if (!at(LBRACE)) {
      // Same shapes as an if header, except that `switch {` with no tag at all is accepted by the
      // check above.
      int kind = atSemi() ? NONE : parseSimpleStatement(true);
      if (atSemi()) {
        advance();
        if (!at(LBRACE)) parseExpressionOrError();
      }
      else if (kind == STATEMENT_KIND) {
        myBuilder.error("';' expected");
      }
      else if (kind == NONE) {
        myBuilder.error("expression expected");
      }
    }
    myNoCompositeLit = noCompositeLit;
    // The lambda captures typeSwitch, so each clause reads a type list or an expression list
    // accordingly.
    parseClauses(() -> parseCaseClause(typeSwitch));
    m.done(typeSwitch ? TYPE_SWITCH_STATEMENT : EXPR_SWITCH_STATEMENT);
  }

  /**
   * The braced clauses of a switch or select, each parsed by {@code clause} at `case` or `default`.
   */
  private void parseClauses(@NotNull Runnable clause) {
    if (!expect(LBRACE, "'{'")) return;
    while (!myBuilder.eof() && !at(RBRACE)) {
      int start = myBuilder.getCurrentOffset();
      // Each `case` or `default` starts one clause; anything before one is wrapped up to the next
      // case keyword or separator.
      if (at(CASE_STOPS)) {
        clause.run();
      }
      else {
        recover("'case' or 'default' expected", CASE_STOPS);
        if (atSemi()) advance();
      }
      // Guards against a token neither the clause nor recovery consumed.
      if (stuckAt(start, RBRACE, "'case' or 'default' expected")) break;
    }
    expect(RBRACE, "'}'");
  }

  /**
   * TYPE_SWITCH_GUARD ::= [VAR_DEFINITION VAR_ASSIGN] TYPE_ASSERTION_EXPR (Expr '.' '(' type ')');
   * consumes nothing and returns false when the header does not continue with a guard.
   */
  private boolean tryParseTypeSwitchGuard() {
    PsiBuilder.Marker guard = myBuilder.mark();
    // An optional `v :=` before the expression becomes a VAR_DEFINITION.
    if (at(IDENTIFIER) && la(1) == VAR_ASSIGN) {
      done(VAR_DEFINITION);
      advance();
    }
    boolean typeGuardAllowed = myTypeGuardAllowed;
    // The flag makes parsePrimaryExpression stop before `.(type)` instead of reporting it; it is
    // restored right after the expression.
    myTypeGuardAllowed = true;
    PsiBuilder.Marker expression = parseExpression();
    myTypeGuardAllowed = typeGuardAllowed;
    // The three tokens `.`, `(` and `type` are consumed here, then `)` is expected, and the whole
    // is wrapped as TYPE_ASSERTION_EXPR around the expression.
    if (expression != null && at(DOT) && la(1) == LPAREN && la(2) == TYPE_) {
      PsiBuilder.Marker assertion = expression.precede();
      advance();
      advance();
      advance();
      expect(RPAREN, "')'");
      assertion.done(TYPE_ASSERTION_EXPR);
      guard.done(TYPE_SWITCH_GUARD);
      return true;
    }
    // Rolling back also removes the VAR_DEFINITION, leaving the builder where the attempt began.
    guard.rollbackTo();
    return false;
  }

  private void parseCaseClause(boolean typeSwitch) {
    PsiBuilder.Marker m = myBuilder.mark();
    if (consume(CASE)) {
      if (typeSwitch) {
        PsiBuilder.Marker list = myBuilder.mark();
        // In a type switch each case lists types; a TYPE_LIST element is built only when there are
        // two or more.
        if (!parseType()) myBuilder.error("type expected");
        if (at(COMMA)) {
          while (at(COMMA)) {
            advance();
            if (!parseType()) myBuilder.error("type expected");
          }
          list.done(TYPE_LIST);
        }
        else {
          list.drop();
        }
      }
      else {
        parseExpressionList();
      }
    }
    else {
      // Consumes `default`, the only other token parseClauses calls this method at.
      advance();
    }
    expect(COLON, "':'");
    // The statements run until the next case keyword, `}` or end.
    parseStatementList(true);
    m.done(typeSwitch ? TYPE_CASE_CLAUSE : EXPR_CASE_CLAUSE);
  }

  private void parseSelectStatement() {
    PsiBuilder.Marker m = myBuilder.mark();
    advance();
    parseClauses(this::parseCommClause);
    m.done(SELECT_STATEMENT);
  }

  private void parseCommClause() {
    PsiBuilder.Marker clause = myBuilder.mark();
    PsiBuilder.Marker commCase = myBuilder.mark();
    // COMM_CASE covers `case` with its communication, or only the `default` keyword.
    if (consume(CASE)) parseCommCase();
    else advance();
    commCase.done(COMM_CASE);
    expect(COLON, "':'");
    parseStatementList(true);
    clause.done(COMM_CLAUSE);
  }

  private void parseCommCase() {
    PsiBuilder.Marker m = myBuilder.mark();
    // `v, ok := <-ch` is a receive with new variables.
    if (isShortVarDeclarationAhead()) {
      parseDefinitionList(VAR_DEFINITION);
      advance();
      parseExpressionOrError();
      m.done(RECV_STATEMENT);
      return;
    }
    parseExpressionOrError();
    boolean list = false;
    while (at(COMMA)) {
      list = true;
      advance();
      parseExpressionOrError();
    }
    // `v = <-ch` and `v, ok = <-ch` are receives assigned to expressions.
    if (consume(ASSIGN)) {
      parseExpressionOrError();
      m.done(RECV_STATEMENT);
    }
    else if (!list && consume(SEND_CHANNEL)) {
      parseExpressionOrError();
      m.done(SEND_STATEMENT);
    }
    else {
      // A bare `<-ch` is a receive without assignment; a list with no `=` or `:=` is reported but
      // still kept as a receive.
      if (list) myBuilder.error("'=' or ':=' expected");
      m.done(RECV_STATEMENT);
    }
  }
}
