/*
 * Builds the formatting model for a Go file as a tree of GoFormattingBlock objects, one for each
 * AST node that is not white space. createModel makes the root with an absolute zero indent, a
 * SpacingBuilder of token rules and an SdkFormattingRules that reads the module SDK's rules
 * lazily. Each block hands the same settings, builder and rules object down to the children it
 * makes in buildChildren. A child's indent comes from getChildIndent and its alignment from the
 * parent's GoChildrenAlignment maps. getSpacing settles the special cases first, then asks the
 * builder, and otherwise keeps the existing white space.
 */
package com.selradex.formatter;

import com.selradex.GoLanguage;
import com.selradex.GoParserDefinition;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoFunctionLit;
import com.selradex.psi.GoFunctionOrMethodDeclaration;
import com.selradex.psi.GoAddExpr;
import com.selradex.psi.GoMulExpr;
import com.selradex.psi.GoOrExpr;
import com.selradex.psi.GoAndExpr;
import com.selradex.psi.GoConditionalExpr;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoLeftHandExprList;
import com.selradex.psi.GoType;
import com.selradex.psi.GoParenthesesExpr;
import com.selradex.psi.GoVarDefinition;
import com.selradex.psi.GoVarOrConstSpec;
import com.selradex.sdk.GoSdkService;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.FormattingContext;
import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.formatting.FormattingModelProvider;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.SpacingBuilder;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.common.AbstractBlock;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.selradex.GoTypes.*;

/**
 * The Go formatter: a gofmt-like layout. Blocks are indented one level inside braces, parenthesized
 * declaration groups, argument and parameter lists and case clauses, and on continuation lines of
 * expressions; binary and assignment operators get one space around them; trailing comments, field
 * types and tags, keyed values and '=' signs of consecutive lines are aligned (GoChildrenAlignment).
 */
public class GoFormattingModelBuilder implements FormattingModelBuilder {
  /**
   * Operator tokens of binary expressions; by default the builder puts one space around them, but
   * getSpacing may compact them first by precedence.
   */
  private static final TokenSet BINARY_OPERATORS = TokenSet.create(
    PLUS, MINUS, MUL, QUOTIENT, REMAINDER, BIT_AND, BIT_OR, BIT_XOR, SHIFT_LEFT, SHIFT_RIGHT, BIT_CLEAR, COND_AND, COND_OR,
    EQ, NOT_EQ, LESS, LESS_OR_EQUAL, GREATER, GREATER_OR_EQUAL);
  private static final TokenSet BINARY_EXPRESSIONS = TokenSet.create(ADD_EXPR, MUL_EXPR, OR_EXPR, AND_EXPR, CONDITIONAL_EXPR);
  /**
   * Every one of these gets exactly one space on each side through the builder.
   */
  private static final TokenSet ASSIGNMENTS = TokenSet.create(
    ASSIGN, VAR_ASSIGN, ASSIGN_OP, PLUS_ASSIGN, MINUS_ASSIGN, MUL_ASSIGN, QUOTIENT_ASSIGN, REMAINDER_ASSIGN, BIT_AND_ASSIGN,
    BIT_OR_ASSIGN, BIT_XOR_ASSIGN, SHIFT_LEFT_ASSIGN, SHIFT_RIGHT_ASSIGN, BIT_CLEAR_ASSIGN);
  /**
   * Keywords followed by one space; inside an INDENTING_PARENTS node these are never indented, so
   * the var, const, import or type of a grouped declaration stays at the left.
   */
  private static final TokenSet KEYWORDS = TokenSet.create(
    BREAK, CASE, CHAN, CONST, CONTINUE, DEFER, ELSE, FOR, FUNC, GO, GOTO, IF, IMPORT, INTERFACE, PACKAGE, RANGE, RETURN, SELECT,
    STRUCT, SWITCH_START, TYPE_, VAR);
  /** Parents whose children after the opening one are indented a level. */
  private static final TokenSet INDENTING_PARENTS = TokenSet.create(
    BLOCK, STRUCT_TYPE, INTERFACE_TYPE, LITERAL_VALUE, ARGUMENT_LIST, BUILTIN_ARGUMENT_LIST, PARAMETERS, IMPORT_DECLARATION,
    VAR_DECLARATION, CONST_DECLARATION, TYPE_DECLARATION);
  /** Parents whose continuation lines are indented a level. */
  private static final TokenSet CONTINUED_PARENTS = TokenSet.orSet(BINARY_EXPRESSIONS, TokenSet.create(
    SHORT_VAR_DECLARATION, ASSIGNMENT_STATEMENT, RETURN_STATEMENT, VAR_SPEC, CONST_SPEC));
  /**
   * Clauses whose statements after the colon are indented, and which a comment inside a switch may
   * follow.
   */
  private static final TokenSet CASE_CLAUSES = TokenSet.create(EXPR_CASE_CLAUSE, TYPE_CASE_CLAUSE, COMM_CLAUSE);
  private static final TokenSet SWITCHES = TokenSet.create(EXPR_SWITCH_STATEMENT, TYPE_SWITCH_STATEMENT, SELECT_STATEMENT);
  /** Binary expressions from the lowest precedence (||) to the highest (*). */
  private static final List<IElementType> PRECEDENCE = List.of(OR_EXPR, AND_EXPR, CONDITIONAL_EXPR, ADD_EXPR, MUL_EXPR);
  /**
   * Closing brackets stay at the parent's indent, like the opening brace and parenthesis.
   */
  private static final TokenSet CLOSING = TokenSet.create(RBRACE, RPAREN, RBRACK);
  /**
   * Parenthesized groups of these lose blank lines just after ( and just before ).
   */
  private static final TokenSet GROUPED_DECLARATIONS = TokenSet.create(
    IMPORT_DECLARATION, CONST_DECLARATION, VAR_DECLARATION, TYPE_DECLARATION);
  /**
   * Top-level nodes whose kinds are compared to put a blank line between different kinds.
   */
  private static final TokenSet TOP_LEVEL_DECLARATIONS = TokenSet.create(
    PACKAGE_CLAUSE, IMPORT_LIST, TYPE_DECLARATION, VAR_DECLARATION, CONST_DECLARATION, FUNCTION_DECLARATION, METHOD_DECLARATION);

  @NotNull
  @Override
  public FormattingModel createModel(@NotNull FormattingContext formattingContext) {
    PsiFile file = formattingContext.getContainingFile();
    CodeStyleSettings settings = formattingContext.getCodeStyleSettings();
    // The root is given the rules object explicitly and passes it down, so one model queries the
    // SDK at most once.
    GoFormattingBlock root = new GoFormattingBlock(file.getNode(), null, Indent.getAbsoluteNoneIndent(), null, settings,
                                                   createSpacingBuilder(settings), null, new SdkFormattingRules(file));
    return FormattingModelProvider.createFormattingModelForPsiFile(file, root, settings);
  }

  @NotNull
  private static SpacingBuilder createSpacingBuilder(@NotNull CodeStyleSettings settings) {
    // The builder uses the first rule that matches, so specific rules must stay above the general
    // ones they override: func in a literal or func type gets no space because its rule comes
    // before after(KEYWORDS), and the dot of an import spec before around(DOT).
    return new SpacingBuilder(settings, GoLanguage.INSTANCE)
      .before(GoParserDefinition.LINE_COMMENT).spaces(1)
      .before(COMMA).none()
      .after(COMMA).spaces(1)
      .between(SEMICOLON, SEMICOLON).spaces(1)
      .before(SEMICOLON).none()
      .after(SEMICOLON).spaces(1)
      .before(COLON).none()
      .afterInside(COLON, TokenSet.create(ELEMENT)).spaces(1)
      .afterInside(DOT, TokenSet.create(IMPORT_SPEC)).spaces(1)
      .around(TokenSet.create(DOT)).none()
      .after(TokenSet.create(LPAREN, LBRACK)).none()
      .before(TokenSet.create(RPAREN, RBRACK)).none()
      .afterInside(LBRACE, TokenSet.create(LITERAL_VALUE)).none()
      .beforeInside(RBRACE, TokenSet.create(LITERAL_VALUE)).none()
      .before(TokenSet.create(ARGUMENT_LIST, BUILTIN_ARGUMENT_LIST, LITERAL_VALUE, SIGNATURE, TYPE_ARGUMENTS, TYPE_PARAMETERS)).none()
      .before(TokenSet.create(BLOCK, ELSE_STATEMENT, RESULT)).spaces(1)
      .aroundInside(BINARY_OPERATORS, BINARY_EXPRESSIONS).spaces(1)
      .afterInside(MUL, TokenSet.create(POINTER_TYPE)).none()
      .afterInside(RBRACK, TokenSet.create(ARRAY_OR_SLICE_TYPE, MAP_TYPE)).none()
      .before(TokenSet.create(PLUS_PLUS, MINUS_MINUS)).none()
      .around(ASSIGNMENTS).spaces(1)
      .aroundInside(TokenSet.create(SEND_CHANNEL), TokenSet.create(SEND_STATEMENT)).spaces(1)
      .afterInside(FUNC, TokenSet.create(FUNCTION_LIT, FUNCTION_TYPE)).none()
      .betweenInside(CHAN, SEND_CHANNEL, CHANNEL_TYPE).none()
      .after(MAP).none()
      .after(KEYWORDS).spaces(1)
      .after(RECEIVER).spaces(1)
      .beforeInside(TAG, TokenSet.create(FIELD_DECLARATION)).spaces(1)
      .afterInside(FIELD_DEFINITION, TokenSet.create(FIELD_DECLARATION)).spaces(1)
      .afterInside(VAR_DEFINITION, TokenSet.create(VAR_SPEC)).spaces(1)
      .afterInside(CONST_DEFINITION, TokenSet.create(CONST_SPEC)).spaces(1)
      .afterInside(PARAM_DEFINITION, TokenSet.create(PARAMETER_DECLARATION)).spaces(1)
      .afterInside(IDENTIFIER, TokenSet.create(SPEC_TYPE)).spaces(1);
  }

  /**
   * The rules of the Go SDK of the file's module, read from the SDK when a rule is first asked for.
   */
  private static class SdkFormattingRules extends GoFormattingRules {
    @NotNull private final PsiFile myFile;
    /**
     * Null until the first rule is asked for, then cached for the life of this object.
     */
    @Nullable private GoFormattingRules myRules;

    private SdkFormattingRules(@NotNull PsiFile file) {
      super(null);
      myFile = file;
    }

    @NotNull
    private GoFormattingRules getRules() {
      if (myRules == null) {
        // The module is whatever ModuleUtilCore finds for the file; the SDK is consulted only when
        // a rule is first needed.
        myRules = GoSdkService.getInstance(myFile.getProject()).getSdk(ModuleUtilCore.findModuleForPsiElement(myFile)).getFormattingRules();
      }
      return myRules;
    }

    @Override
    public boolean allowOnelineInterfaces() {
      return getRules().allowOnelineInterfaces();
    }

    @Override
    public boolean splitSliceIndices() {
      return getRules().splitSliceIndices();
    }

    @Override
    public boolean indentLiteralLoneComments() {
      return getRules().indentLiteralLoneComments();
    }
  }

  /**
   * A block over a node: one sub-block for each child that is not white space (line comments and
   * raw strings get their own kinds), with the indent and alignment the child takes in this node.
   */
  public static class GoFormattingBlock extends AbstractBlock {
    /** Spaces kept as they are, line breaks kept with at most one blank line. */
    private static final Spacing KEEP = Spacing.createSpacing(0, Integer.MAX_VALUE, 0, true, 1);
    /**
     * No spaces and no forced line break; existing line breaks are kept, with at most one blank
     * line.
     */
    private static final Spacing NONE = Spacing.createSpacing(0, 0, 0, true, 1);
    private static final Spacing ONE_SPACE = Spacing.createSpacing(1, 1, 0, true, 1);
    /**
     * Forces at least one line feed, so the next element starts on its own line.
     */
    private static final Spacing LINE_BREAK = Spacing.createSpacing(0, 0, 1, true, 1);
    /**
     * Forces two line feeds, giving exactly one blank line.
     */
    private static final Spacing BLANK_LINE = Spacing.createSpacing(0, 0, 2, true, 1);

    @NotNull protected final CodeStyleSettings mySettings;
    @NotNull protected final SpacingBuilder mySpacingBuilder;
    /**
     * Indent this block takes in its parent, decided by the parent's getChildIndent.
     */
    @Nullable private final Indent myIndent;
    /**
     * Alignments shared by this node's children, taken from the parent's map; null means the
     * children are unaligned, except for comments.
     */
    @Nullable protected final GoChildrenAlignment myChildrenAlignment;
    /**
     * Null only when the block is built through the public constructor; getFormattingRules then
     * creates one for the file on first use.
     */
    @Nullable private GoFormattingRules myFormattingRules;

    public GoFormattingBlock(@NotNull ASTNode node,
                             @Nullable Alignment alignment,
                             @Nullable Indent indent,
                             @Nullable Wrap wrap,
                             @NotNull CodeStyleSettings settings,
                             @NotNull SpacingBuilder spacingBuilder,
                             @Nullable GoChildrenAlignment childrenAlignment) {
      // Public callers pass no rules object, so such a block and its children look up the SDK
      // rules on their own.
      this(node, alignment, indent, wrap, settings, spacingBuilder, childrenAlignment, null);
    }

    private GoFormattingBlock(@NotNull ASTNode node,
                              @Nullable Alignment alignment,
                              @Nullable Indent indent,
                              @Nullable Wrap wrap,
                              @NotNull CodeStyleSettings settings,
                              @NotNull SpacingBuilder spacingBuilder,
                              @Nullable GoChildrenAlignment childrenAlignment,
                              @Nullable GoFormattingRules formattingRules) {
      super(node, wrap, alignment);
      mySettings = settings;
      mySpacingBuilder = spacingBuilder;
      myIndent = indent;
      myChildrenAlignment = childrenAlignment;
      myFormattingRules = formattingRules;
    }

    @NotNull
    private GoFormattingRules getFormattingRules() {
      if (myFormattingRules == null) myFormattingRules = new SdkFormattingRules(myNode.getPsi().getContainingFile());
      return myFormattingRules;
    }

    @Override
    protected List<Block> buildChildren() {
      List<Block> result = new ArrayList<>();
      PsiElement psi = myNode.getPsi();
      // Both maps cover this node's children: alignment groups handed down to each child's own
      // children, and comment alignments that take priority over the child's alignment.
      Map<PsiElement, GoChildrenAlignment> childrenAlignments = GoChildrenAlignment.buildChildrenAlignmentMap(psi, getFormattingRules());
      Map<PsiElement, Alignment> commentAlignments = GoChildrenAlignment.buildCommentAlignmentMap(psi, getFormattingRules());
      // Set after a COLON child has been seen; later children of a case clause or labeled
      // statement are its statements and are indented. The colon's own indent is computed before
      // the flag changes, so the colon is not indented.
      boolean afterColon = false;
      for (ASTNode child = myNode.getFirstChildNode(); child != null; child = child.getTreeNext()) {
        PsiElement c = child.getPsi();
        // White space is left to getSpacing, and zero-length nodes would make empty blocks, so
        // neither gets a block.
        if (c instanceof PsiWhiteSpace || child.getTextLength() == 0) continue;
        IElementType type = child.getElementType();
        Indent indent = getChildIndent(child, result.isEmpty(), afterColon);
        afterColon |= type == COLON;
        // Order of choice: a comment alignment wins; then none when this node shares no
        // alignments; then, for the '=' of a var or const spec without a type, the alignment kept
        // for typeless specs; otherwise the element's own alignment.
        Alignment alignment = commentAlignments.containsKey(c) ? commentAlignments.get(c)
                              : myChildrenAlignment == null ? null
                              : type == ASSIGN && psi instanceof GoVarOrConstSpec && ((GoVarOrConstSpec)psi).getType() == null
                                ? myChildrenAlignment.getAlignmentForVoidTypeBlockInSpec()
                                : myChildrenAlignment.getAlignment(c);
        if (type == GoParserDefinition.LINE_COMMENT) {
          result.add(new GoLineCommentBlock(child, alignment, indent, mySettings, mySpacingBuilder, null));
        }
        else if (type == RAW_STRING) {
          result.add(new GoRawStringFormattingBlock(child, alignment, mySettings, mySpacingBuilder, null));
        }
        else {
          // Children share this block's rules object; no wrap is ever set.
          result.add(new GoFormattingBlock(child, alignment, indent, null, mySettings, mySpacingBuilder, childrenAlignments.get(c),
                                           getFormattingRules()));
        }
      }
      return result;
    }

    @NotNull
    private Indent getChildIndent(@NotNull ASTNode child, boolean first, boolean afterColon) {
      IElementType parent = myNode.getElementType();
      IElementType type = child.getElementType();
      // labels stand a level out of the statements around them
      if (first || CLOSING.contains(type) || type == LBRACE || type == LPAREN || type == LABELED_STATEMENT) return Indent.getNoneIndent();
      // Other children of a LITERAL_VALUE are indented by the INDENTING_PARENTS rule below;
      // comments are decided here first, by the SDK rule.
      if (parent == LITERAL_VALUE && GoParserDefinition.COMMENTS.contains(type)) {
        return getFormattingRules().indentLiteralLoneComments() ? Indent.getNormalIndent() : Indent.getNoneIndent();
      }
      if (SWITCHES.contains(parent) && GoParserDefinition.COMMENTS.contains(type)) {
        // A comment after a case clause belongs to its statements, unless it was written out as far
        // as the next case (or the closing brace).
        ASTNode prev = child.getTreePrev();
        while (prev != null && (prev.getPsi() instanceof PsiWhiteSpace || prev.getTextLength() == 0)) prev = prev.getTreePrev();
        // A comment that does not follow a case clause, for example one right after the opening
        // brace, stays at the switch's level.
        if (prev == null || !CASE_CLAUSES.contains(prev.getElementType())) return Indent.getNoneIndent();
        ASTNode next = child.getTreeNext();
        // Skips white space and further comments to reach the next case clause or the closing
        // brace.
        while (next != null && (GoParserDefinition.COMMENTS.contains(next.getElementType()) || next.getPsi() instanceof PsiWhiteSpace)) {
          next = next.getTreeNext();
        }
        // Example: a comment at column 8 above a case at column 4 is indented with the statements,
        // while one at column 4 lines up with the case; with nothing after it, the comment is
        // indented.
        return next == null || column(child) > column(next) ? Indent.getNormalIndent() : Indent.getNoneIndent();
      }
      // The first child never reaches here. Keywords of an indenting parent stay out. Every later
      // child of a continued parent is indented, so an operand or value on a continuation line
      // moves one level in.
      if (INDENTING_PARENTS.contains(parent) && !KEYWORDS.contains(type) ||
          CONTINUED_PARENTS.contains(parent) ||
          (CASE_CLAUSES.contains(parent) || parent == LABELED_STATEMENT) && afterColon) {
        return Indent.getNormalIndent();
      }
      return Indent.getNoneIndent();
    }

    /** The column a node starts in, a tab counting as four. */
    private static int column(@NotNull ASTNode node) {
      int column = 0;
      for (PsiElement leaf = PsiTreeUtil.prevLeaf(node.getPsi()); leaf != null; leaf = PsiTreeUtil.prevLeaf(leaf)) {
        String text = leaf.getText();
        String line = text.substring(text.lastIndexOf('\n') + 1);
        // Each tab counts 1 + 3. Example: a previous leaf "\n\t\t" gives the line part "\t\t", so
        // 2 + 6 = 8.
        column += line.length() + 3 * StringUtil.countChars(line, '\t');
        // Stops at the first leaf that holds a line break, since its text after the break starts
        // the line.
        if (line.length() < text.length()) break;
      }
      return column;
    }

    @Nullable
    @Override
    public Indent getIndent() {
      return myIndent;
    }

    @Nullable
    @Override
    public Spacing getSpacing(@Nullable Block child1, @NotNull Block child2) {
      IElementType parent = myNode.getElementType();
      IElementType type1 = typeOf(child1);
      IElementType type2 = typeOf(child2);
      // True when the node's text has no line break; the struct, interface, function body and
      // grouped declaration cases depend on it.
      boolean oneLine = !myNode.textContains('\n');
      if ((parent == STRUCT_TYPE || parent == INTERFACE_TYPE) && oneLine) {
        // struct{ a int }, interface{}
        if (type2 == LBRACE || type1 == LBRACE && type2 == RBRACE) return NONE;
        if (type1 == LBRACE || type2 == RBRACE) return ONE_SPACE;
      }
      // The inequality matches the gap after { or before }, but not the inside of an empty {}; a
      // comment right after { keeps its spacing.
      if (parent == BLOCK && (type1 == LBRACE) != (type2 == RBRACE) && !GoParserDefinition.COMMENTS.contains(type2)) {
        // Bodies of statements take lines of their own; a function's one-line body stays on its line.
        PsiElement owner = myNode.getPsi().getParent();
        boolean function = owner instanceof GoFunctionOrMethodDeclaration || owner instanceof GoFunctionLit;
        // Example: func f() { return } stays on one line, but an if body always breaks after { and
        // before }.
        return function && oneLine ? ONE_SPACE : LINE_BREAK;
      }
      // An empty block {} gets nothing between its braces.
      if (parent == BLOCK && type1 == LBRACE && type2 == RBRACE) return NONE;
      if (parent == INDEX_OR_SLICE_EXPR && (type1 == COLON || type2 == COLON)) {
        // s[a+1 : b] when an index is a binary expression, s[a:b] otherwise
        if (type1 == LBRACK || type2 == RBRACK) return NONE;
        // Only the direct children are checked, so s[f(a+1):b] keeps no spaces because the call is
        // not a binary expression; an omitted bound, as in s[:n], has already returned above.
        for (PsiElement index : myNode.getPsi().getChildren()) {
          if (index instanceof GoAddExpr || index instanceof GoMulExpr || index instanceof GoOrExpr || index instanceof GoAndExpr ||
              index instanceof GoConditionalExpr) {
            return getFormattingRules().splitSliceIndices() ? ONE_SPACE : NONE;
          }
        }
        return NONE;
      }
      // Examples: -x and !ok get no space between operator and operand.
      if (parent == UNARY_EXPR) return NONE;
      if (GROUPED_DECLARATIONS.contains(parent) && !oneLine && (type1 == LPAREN || type2 == RPAREN)) {
        // gofmt drops the blank lines at the start and at the end of a grouped declaration
        return Spacing.createSpacing(0, 0, 1, true, 0);
      }
      if (BINARY_EXPRESSIONS.contains(parent) && (BINARY_OPERATORS.contains(type1) || BINARY_OPERATORS.contains(type2)) &&
          isCompactBinary()) {
        // When the operator loses its spaces, mayCombine still keeps one after it if joining would
        // form another token: x - -y compacts to x- -y.
        return BINARY_OPERATORS.contains(type1) && mayCombine(type1, child2) ? ONE_SPACE : NONE;
      }
      if (myNode.getPsi() instanceof GoFile && TOP_LEVEL_DECLARATIONS.contains(type2)) {
        // a blank line between top-level declarations of different kinds
        ASTNode prev = ((AbstractBlock)child2).getNode().getTreePrev();
        // Skips white space and empty nodes, as buildChildren does, to find the previous real
        // declaration.
        while (prev != null && (prev.getPsi() instanceof PsiWhiteSpace || prev.getTextLength() == 0)) {
          prev = prev.getTreePrev();
        }
        // Example: a const after a var gets a blank line; two vars in a row fall through to the
        // rules below.
        if (prev != null && TOP_LEVEL_DECLARATIONS.contains(prev.getElementType()) && kind(prev.getElementType()) != kind(type2)) {
          return BLANK_LINE;
        }
      }
      Spacing spacing = mySpacingBuilder.getSpacing(this, child1, child2);
      return spacing != null ? spacing : KEEP;
    }

    /**
     * As gofmt: an operator gets no spaces when its precedence reaches the cutoff of its expression.
     * At the outer level the cutoff is * / when the expression mixes + - with * / (a*b + c), else
     * none; deeper in (an operand of another precedence, one of several arguments, an index) it is
     * + - (f(i, i-1), s[i+1], a+b < c), so comparisons and && || always keep their spaces.
     */
    private boolean isCompactBinary() {
      PsiElement e = myNode.getPsi();
      boolean[] found = new boolean[PRECEDENCE.size()];
      // Marks this node and its binary descendants, stopping at the first non-binary child, so
      // parenthesized or call operands are not looked into.
      markPrecedences(e, found);
      int add = PRECEDENCE.indexOf(ADD_EXPR);
      int mul = PRECEDENCE.indexOf(MUL_EXPR);
      boolean outer = depth(e) == 1;
      // PRECEDENCE indexes run from OR 0 to MUL 4. For a*b + c, the ADD_EXPR at depth 1 finds both
      // levels, so the cutoff is 4 and 3 < 4 keeps its spaces. The inner a*b is at depth 2, so the
      // cutoff is 3 and 4 >= 3 compacts it. A lone a + b at the top gets cutoff 5 and stays
      // spaced.
      int cutoff = found[add] && found[mul] ? outer ? mul : add : outer ? PRECEDENCE.size() : add;
      return PRECEDENCE.indexOf(myNode.getElementType()) >= cutoff;
    }

    /** Whether an operator written right before the operand would merge with its first character into another token. */
    private static boolean mayCombine(@NotNull IElementType operator, @NotNull Block next) {
      if (!(next instanceof AbstractBlock)) return false;
      String text = ((AbstractBlock)next).getNode().getText();
      if (text.isEmpty()) return false;
      char c = text.charAt(0);
      // Examples: a - -b, a + +b, a / *p, and & followed by ^ or &, which would read as &^ or &&.
      return operator == MINUS && c == '-' || operator == PLUS && c == '+' || operator == QUOTIENT && (c == '*' || c == '/') ||
             operator == BIT_AND && (c == '^' || c == '&');
    }

    private static void markPrecedences(@NotNull PsiElement e, boolean @NotNull [] found) {
      int precedence = PRECEDENCE.indexOf(typeOf(e));
      if (precedence < 0) return;
      found[precedence] = true;
      for (PsiElement child : e.getChildren()) markPrecedences(child, found);
    }

    /** How deep gofmt considers the expression nested: 1 at the outer level. */
    private static int depth(@NotNull PsiElement e) {
      PsiElement p = e.getParent();
      IElementType type = typeOf(p);
      // A chain of one precedence, such as a+b+c parsed as nested ADD_EXPR, stays at its parent's
      // depth; an operand of a different precedence goes one deeper.
      if (BINARY_EXPRESSIONS.contains(type)) return depth(p) + (typeOf(e) == type ? 0 : 1);
      // Parentheses lower the depth by one but never below 1, so (a + b) at the top stays spaced.
      if (p instanceof GoParenthesesExpr) return Math.max(1, depth(p) - 1);
      // Arguments go one deeper only when the call has more than one: f(a + b) keeps its spaces,
      // while f(i, i-1) compacts.
      if (type == ARGUMENT_LIST || type == BUILTIN_ARGUMENT_LIST) return depth(p.getParent()) + (countExpressions(p) > 1 ? 1 : 0);
      // The indexed operand keeps its depth, and an index goes one deeper, so s[i+1] is compact.
      if (type == INDEX_OR_SLICE_EXPR) return depth(p) + (p.getFirstChild() != e ? 1 : 0);
      if (type == ASSIGNMENT_STATEMENT || type == SHORT_VAR_DECLARATION) {
        int names = 0;
        for (PsiElement child : p.getChildren()) {
          names += child instanceof GoLeftHandExprList ? countExpressions(child) : child instanceof GoVarDefinition ? 1 : 0;
        }
        // Several names together with several counted expressions put the values at depth 2, where
        // + - compacts as in an argument list; otherwise the statement is the outer level.
        return names > 1 && countExpressions(p) > 1 ? 2 : 1;
      }
      // Other expression parents pass their depth through, and any other parent ends the walk at
      // 1.
      return p instanceof GoExpression ? depth(p) : 1;
    }

    /** The expressions of a list, and the types among the arguments of a builtin call (make([]T, n)). */
    private static int countExpressions(@NotNull PsiElement list) {
      int result = 0;
      // Counting types as well lets make([]T, n+1) count two arguments, which compacts n+1.
      for (PsiElement child : list.getChildren()) if (child instanceof GoExpression || child instanceof GoType) result++;
      return result;
    }

    @Nullable
    private static IElementType typeOf(@Nullable PsiElement e) {
      ASTNode node = e == null ? null : e.getNode();
      return node == null ? null : node.getElementType();
    }

    @NotNull
    private static IElementType kind(@NotNull IElementType declaration) {
      // Methods count as functions, so a method after a function gets no forced blank line.
      return declaration == METHOD_DECLARATION ? FUNCTION_DECLARATION : declaration;
    }

    @Nullable
    private static IElementType typeOf(@Nullable Block block) {
      // Blocks that are not AbstractBlock, and a null first child, give null, which matches no
      // rule above.
      return block instanceof AbstractBlock ? ((AbstractBlock)block).getNode().getElementType() : null;
    }

    @Override
    public boolean isLeaf() {
      // Only a node without children is a leaf, so a composite node whose children are all white
      // space still builds an empty child list.
      return myNode.getFirstChildNode() == null;
    }
  }
}
