/*
 * Declares the node types of the Go syntax tree and the token types of the lexer, and maps each
 * composite node to its PSI class. Composite types come either from a plain GoCompositeElementType
 * or from GoStubElementTypeFactory.stubFactory, while tokens are GoTokenType objects.
 * GoParserDefinition imports these constants statically to build its keyword, operator, number and
 * string-literal sets. Its createElement hands every node to Factory.createElement. Adding a
 * composite type therefore takes a constant here and a matching branch in Factory, and adding a
 * token may also take an entry in one of those sets.
 */
package com.selradex;

import com.selradex.psi.GoCompositeElementType;
import com.selradex.psi.GoLazyBlockElementType;
import com.selradex.psi.impl.*;
import com.selradex.stubs.types.GoStubElementTypeFactory;
import com.selradex.psi.GoTokenType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

/**
 * Fields of an interface are implicitly public static final, so each type below is one object,
 * created once when GoTypes is initialized. Factory and the TokenSets of GoParserDefinition
 * compare types by identity and depend on that.
 */
public interface GoTypes {

  /**
   * Each string is a debug name equal to its constant's name. The constants are kept in character
   * order of their names, and Factory tests them in the same order, which makes a missing branch
   * easy to spot.
   */
  IElementType ADD_EXPR = new GoCompositeElementType("ADD_EXPR");
  IElementType AND_EXPR = new GoCompositeElementType("AND_EXPR");
  /**
   * Built through GoStubElementTypeFactory.stubFactory rather than directly. Factory still creates
   * the Impl from the node alone, so both kinds of type need a branch there.
   */
  IElementType ANONYMOUS_FIELD_DEFINITION = GoStubElementTypeFactory.stubFactory("ANONYMOUS_FIELD_DEFINITION");
  IElementType ARGUMENT_LIST = new GoCompositeElementType("ARGUMENT_LIST");
  IElementType ARRAY_OR_SLICE_TYPE = GoStubElementTypeFactory.stubFactory("ARRAY_OR_SLICE_TYPE");
  IElementType ASSIGNMENT_STATEMENT = new GoCompositeElementType("ASSIGNMENT_STATEMENT");
  IElementType ASSIGN_OP = new GoCompositeElementType("ASSIGN_OP");
  /**
   * The only type here built as GoLazyBlockElementType, and the one composite type without a
   * branch in Factory.
   */
  IElementType BLOCK = new GoLazyBlockElementType("BLOCK");
  IElementType BREAK_STATEMENT = new GoCompositeElementType("BREAK_STATEMENT");
  IElementType BUILTIN_ARGUMENT_LIST = new GoCompositeElementType("BUILTIN_ARGUMENT_LIST");
  IElementType BUILTIN_CALL_EXPR = new GoCompositeElementType("BUILTIN_CALL_EXPR");
  IElementType CALL_EXPR = new GoCompositeElementType("CALL_EXPR");
  IElementType CHANNEL_TYPE = GoStubElementTypeFactory.stubFactory("CHANNEL_TYPE");
  IElementType COMM_CASE = new GoCompositeElementType("COMM_CASE");
  IElementType COMM_CLAUSE = new GoCompositeElementType("COMM_CLAUSE");
  IElementType COMPOSITE_LIT = new GoCompositeElementType("COMPOSITE_LIT");
  IElementType CONDITIONAL_EXPR = new GoCompositeElementType("CONDITIONAL_EXPR");
  /**
   * Declarations and their parts use different kinds: CONST_DECLARATION is a plain composite type,
   * while CONST_SPEC and CONST_DEFINITION come from the stub factory. TYPE_DECLARATION with
   * TYPE_SPEC and VAR_DECLARATION with VAR_SPEC follow the same split.
   */
  IElementType CONST_DECLARATION = new GoCompositeElementType("CONST_DECLARATION");
  IElementType CONST_DEFINITION = GoStubElementTypeFactory.stubFactory("CONST_DEFINITION");
  IElementType CONST_SPEC = GoStubElementTypeFactory.stubFactory("CONST_SPEC");
  IElementType CONTINUE_STATEMENT = new GoCompositeElementType("CONTINUE_STATEMENT");
  IElementType CONVERSION_EXPR = new GoCompositeElementType("CONVERSION_EXPR");
  IElementType DEFER_STATEMENT = new GoCompositeElementType("DEFER_STATEMENT");
  IElementType ELEMENT = new GoCompositeElementType("ELEMENT");
  IElementType ELSE_STATEMENT = new GoCompositeElementType("ELSE_STATEMENT");
  IElementType EMPTY_STATEMENT = new GoCompositeElementType("EMPTY_STATEMENT");
  IElementType EXPR_CASE_CLAUSE = new GoCompositeElementType("EXPR_CASE_CLAUSE");
  IElementType EXPR_SWITCH_STATEMENT = new GoCompositeElementType("EXPR_SWITCH_STATEMENT");
  IElementType FALLTHROUGH_STATEMENT = new GoCompositeElementType("FALLTHROUGH_STATEMENT");
  IElementType FIELD_DECLARATION = GoStubElementTypeFactory.stubFactory("FIELD_DECLARATION");
  IElementType FIELD_DEFINITION = GoStubElementTypeFactory.stubFactory("FIELD_DEFINITION");
  IElementType FIELD_NAME = new GoCompositeElementType("FIELD_NAME");
  IElementType FOR_CLAUSE = new GoCompositeElementType("FOR_CLAUSE");
  IElementType FOR_STATEMENT = new GoCompositeElementType("FOR_STATEMENT");
  /**
   * Functions and methods have separate types, FUNCTION_DECLARATION and METHOD_DECLARATION, each
   * mapped to its own Impl in Factory.
   */
  IElementType FUNCTION_DECLARATION = GoStubElementTypeFactory.stubFactory("FUNCTION_DECLARATION");
  IElementType FUNCTION_LIT = new GoCompositeElementType("FUNCTION_LIT");
  IElementType FUNCTION_TYPE = GoStubElementTypeFactory.stubFactory("FUNCTION_TYPE");
  IElementType GOTO_STATEMENT = new GoCompositeElementType("GOTO_STATEMENT");
  IElementType GO_STATEMENT = new GoCompositeElementType("GO_STATEMENT");
  IElementType IF_STATEMENT = new GoCompositeElementType("IF_STATEMENT");
  IElementType IMPORT_DECLARATION = new GoCompositeElementType("IMPORT_DECLARATION");
  IElementType IMPORT_LIST = new GoCompositeElementType("IMPORT_LIST");
  IElementType IMPORT_SPEC = GoStubElementTypeFactory.stubFactory("IMPORT_SPEC");
  IElementType INC_DEC_STATEMENT = new GoCompositeElementType("INC_DEC_STATEMENT");
  IElementType INDEX_OR_SLICE_EXPR = new GoCompositeElementType("INDEX_OR_SLICE_EXPR");
  IElementType INTERFACE_TYPE = GoStubElementTypeFactory.stubFactory("INTERFACE_TYPE");
  IElementType KEY = new GoCompositeElementType("KEY");
  IElementType LABELED_STATEMENT = new GoCompositeElementType("LABELED_STATEMENT");
  IElementType LABEL_DEFINITION = GoStubElementTypeFactory.stubFactory("LABEL_DEFINITION");
  IElementType LABEL_REF = new GoCompositeElementType("LABEL_REF");
  IElementType LEFT_HAND_EXPR_LIST = new GoCompositeElementType("LEFT_HAND_EXPR_LIST");
  IElementType LITERAL = new GoCompositeElementType("LITERAL");
  IElementType LITERAL_VALUE = new GoCompositeElementType("LITERAL_VALUE");
  IElementType MAP_TYPE = GoStubElementTypeFactory.stubFactory("MAP_TYPE");
  IElementType METHOD_DECLARATION = GoStubElementTypeFactory.stubFactory("METHOD_DECLARATION");
  IElementType METHOD_SPEC = GoStubElementTypeFactory.stubFactory("METHOD_SPEC");
  IElementType MUL_EXPR = new GoCompositeElementType("MUL_EXPR");
  IElementType OR_EXPR = new GoCompositeElementType("OR_EXPR");
  IElementType PACKAGE_CLAUSE = GoStubElementTypeFactory.stubFactory("PACKAGE_CLAUSE");
  IElementType PARAMETERS = GoStubElementTypeFactory.stubFactory("PARAMETERS");
  IElementType PARAMETER_DECLARATION = GoStubElementTypeFactory.stubFactory("PARAMETER_DECLARATION");
  IElementType PARAM_DEFINITION = GoStubElementTypeFactory.stubFactory("PARAM_DEFINITION");
  IElementType PARENTHESES_EXPR = new GoCompositeElementType("PARENTHESES_EXPR");
  IElementType PAR_TYPE = GoStubElementTypeFactory.stubFactory("PAR_TYPE");
  IElementType POINTER_TYPE = GoStubElementTypeFactory.stubFactory("POINTER_TYPE");
  IElementType RANGE_CLAUSE = GoStubElementTypeFactory.stubFactory("RANGE_CLAUSE");
  IElementType RECEIVER = GoStubElementTypeFactory.stubFactory("RECEIVER");
  IElementType RECV_STATEMENT = GoStubElementTypeFactory.stubFactory("RECV_STATEMENT");
  /**
   * REFERENCE_EXPRESSION is a plain composite type, while TYPE_REFERENCE_EXPRESSION comes from the
   * stub factory; Factory maps them to two different Impl classes.
   */
  IElementType REFERENCE_EXPRESSION = new GoCompositeElementType("REFERENCE_EXPRESSION");
  IElementType RESULT = GoStubElementTypeFactory.stubFactory("RESULT");
  IElementType RETURN_STATEMENT = new GoCompositeElementType("RETURN_STATEMENT");
  IElementType SELECT_STATEMENT = new GoCompositeElementType("SELECT_STATEMENT");
  IElementType SEND_STATEMENT = new GoCompositeElementType("SEND_STATEMENT");
  IElementType SHORT_VAR_DECLARATION = GoStubElementTypeFactory.stubFactory("SHORT_VAR_DECLARATION");
  IElementType SIGNATURE = GoStubElementTypeFactory.stubFactory("SIGNATURE");
  IElementType SIMPLE_STATEMENT = new GoCompositeElementType("SIMPLE_STATEMENT");
  IElementType SPEC_TYPE = GoStubElementTypeFactory.stubFactory("SPEC_TYPE");
  IElementType STATEMENT = new GoCompositeElementType("STATEMENT");
  IElementType STRING_LITERAL = new GoCompositeElementType("STRING_LITERAL");
  IElementType STRUCT_TYPE = GoStubElementTypeFactory.stubFactory("STRUCT_TYPE");
  IElementType SWITCH_START = new GoCompositeElementType("SWITCH_START");
  IElementType TAG = new GoCompositeElementType("TAG");
  /**
   * This constant takes the name TYPE, so the token for the keyword "type" is declared as TYPE_
   * further down.
   */
  IElementType TYPE = GoStubElementTypeFactory.stubFactory("TYPE");
  IElementType TYPE_ARGUMENTS = new GoCompositeElementType("TYPE_ARGUMENTS");
  IElementType TYPE_ASSERTION_EXPR = new GoCompositeElementType("TYPE_ASSERTION_EXPR");
  IElementType TYPE_CASE_CLAUSE = new GoCompositeElementType("TYPE_CASE_CLAUSE");
  IElementType TYPE_CONSTRAINTS = new GoCompositeElementType("TYPE_CONSTRAINTS");
  IElementType TYPE_DECLARATION = new GoCompositeElementType("TYPE_DECLARATION");
  IElementType TYPE_LIST = GoStubElementTypeFactory.stubFactory("TYPE_LIST");
  IElementType TYPE_PARAMETERS = GoStubElementTypeFactory.stubFactory("TYPE_PARAMETERS");
  IElementType TYPE_PARAM_DEFINITION = GoStubElementTypeFactory.stubFactory("TYPE_PARAM_DEFINITION");
  IElementType TYPE_REFERENCE_EXPRESSION = GoStubElementTypeFactory.stubFactory("TYPE_REFERENCE_EXPRESSION");
  IElementType TYPE_SPEC = GoStubElementTypeFactory.stubFactory("TYPE_SPEC");
  IElementType TYPE_SWITCH_GUARD = new GoCompositeElementType("TYPE_SWITCH_GUARD");
  IElementType TYPE_SWITCH_STATEMENT = new GoCompositeElementType("TYPE_SWITCH_STATEMENT");
  IElementType UNARY_EXPR = new GoCompositeElementType("UNARY_EXPR");
  IElementType VALUE = new GoCompositeElementType("VALUE");
  IElementType VAR_DECLARATION = new GoCompositeElementType("VAR_DECLARATION");
  IElementType VAR_DEFINITION = GoStubElementTypeFactory.stubFactory("VAR_DEFINITION");
  IElementType VAR_SPEC = GoStubElementTypeFactory.stubFactory("VAR_SPEC");

  /**
   * Token types. Each string is a debug name: for punctuation and operators it is the token's own
   * text, for keywords the keyword, and for literal tokens a kind name such as "int" or
   * "raw_string" rather than source text.
   */
  IElementType ASSIGN = new GoTokenType("=");
  IElementType BIT_AND = new GoTokenType("&");
  IElementType BIT_AND_ASSIGN = new GoTokenType("&=");
  IElementType BIT_CLEAR = new GoTokenType("&^");
  IElementType BIT_CLEAR_ASSIGN = new GoTokenType("&^=");
  IElementType BIT_OR = new GoTokenType("|");
  IElementType BIT_OR_ASSIGN = new GoTokenType("|=");
  IElementType BIT_XOR = new GoTokenType("^");
  IElementType BIT_XOR_ASSIGN = new GoTokenType("^=");
  IElementType BREAK = new GoTokenType("break");
  IElementType CASE = new GoTokenType("case");
  IElementType CHAN = new GoTokenType("chan");
  /**
   * CHAR is the character-literal kind and is not a keyword; together with STRING and RAW_STRING
   * it forms STRING_LITERALS in GoParserDefinition.
   */
  IElementType CHAR = new GoTokenType("char");
  IElementType COLON = new GoTokenType(":");
  IElementType COMMA = new GoTokenType(",");
  IElementType COND_AND = new GoTokenType("&&");
  IElementType COND_OR = new GoTokenType("||");
  IElementType CONST = new GoTokenType("const");
  IElementType CONTINUE = new GoTokenType("continue");
  /**
   * DECIMALI and FLOATI sit with INT, OCT, HEX and FLOAT in the NUMBERS set of GoParserDefinition;
   * a new number kind has to be added there as well to count as a number.
   */
  IElementType DECIMALI = new GoTokenType("decimali");
  IElementType DEFAULT = new GoTokenType("default");
  IElementType DEFER = new GoTokenType("defer");
  IElementType DOT = new GoTokenType(".");
  IElementType ELSE = new GoTokenType("else");
  IElementType EQ = new GoTokenType("==");
  IElementType FALLTHROUGH = new GoTokenType("fallthrough");
  IElementType FLOAT = new GoTokenType("float");
  IElementType FLOATI = new GoTokenType("floati");
  IElementType FOR = new GoTokenType("for");
  IElementType FUNC = new GoTokenType("func");
  IElementType GO = new GoTokenType("go");
  IElementType GOTO = new GoTokenType("goto");
  IElementType GREATER = new GoTokenType(">");
  IElementType GREATER_OR_EQUAL = new GoTokenType(">=");
  IElementType HEX = new GoTokenType("hex");
  /**
   * IDENTIFIER, the brackets, braces and parentheses, COLON, COMMA, DOT and both semicolon types
   * belong to none of the token sets of GoParserDefinition.
   */
  IElementType IDENTIFIER = new GoTokenType("identifier");
  IElementType IF = new GoTokenType("if");
  IElementType IMPORT = new GoTokenType("import");
  /**
   * INT is in NUMBERS, not in KEYWORDS: its debug name names a literal kind, like HEX and OCT.
   */
  IElementType INT = new GoTokenType("int");
  IElementType INTERFACE = new GoTokenType("interface");
  IElementType LBRACE = new GoTokenType("{");
  IElementType LBRACK = new GoTokenType("[");
  IElementType LESS = new GoTokenType("<");
  IElementType LESS_OR_EQUAL = new GoTokenType("<=");
  IElementType LPAREN = new GoTokenType("(");
  IElementType MAP = new GoTokenType("map");
  IElementType MINUS = new GoTokenType("-");
  IElementType MINUS_ASSIGN = new GoTokenType("-=");
  IElementType MINUS_MINUS = new GoTokenType("--");
  IElementType MUL = new GoTokenType("*");
  IElementType MUL_ASSIGN = new GoTokenType("*=");
  IElementType NOT = new GoTokenType("!");
  IElementType NOT_EQ = new GoTokenType("!=");
  IElementType OCT = new GoTokenType("oct");
  IElementType PACKAGE = new GoTokenType("package");
  IElementType PLUS = new GoTokenType("+");
  IElementType PLUS_ASSIGN = new GoTokenType("+=");
  IElementType PLUS_PLUS = new GoTokenType("++");
  IElementType QUOTIENT = new GoTokenType("/");
  IElementType QUOTIENT_ASSIGN = new GoTokenType("/=");
  IElementType RANGE = new GoTokenType("range");
  IElementType RAW_STRING = new GoTokenType("raw_string");
  IElementType RBRACE = new GoTokenType("}");
  IElementType RBRACK = new GoTokenType("]");
  IElementType REMAINDER = new GoTokenType("%");
  IElementType REMAINDER_ASSIGN = new GoTokenType("%=");
  IElementType RETURN = new GoTokenType("return");
  IElementType RPAREN = new GoTokenType(")");
  IElementType SELECT = new GoTokenType("select");
  IElementType SEMICOLON = new GoTokenType(";");
  /**
   * A separate type from SEMICOLON, with debug name "<NL>", so the tree can tell an explicit ";"
   * from this one. Unlike NLS in GoParserDefinition it is not in WHITESPACES, so the parser
   * receives it as a token.
   */
  IElementType SEMICOLON_SYNTHETIC = new GoTokenType("<NL>");
  IElementType SEND_CHANNEL = new GoTokenType("<-");
  IElementType SHIFT_LEFT = new GoTokenType("<<");
  IElementType SHIFT_LEFT_ASSIGN = new GoTokenType("<<=");
  IElementType SHIFT_RIGHT = new GoTokenType(">>");
  IElementType SHIFT_RIGHT_ASSIGN = new GoTokenType(">>=");
  IElementType STRING = new GoTokenType("string");
  IElementType STRUCT = new GoTokenType("struct");
  IElementType SWITCH = new GoTokenType("switch");
  /**
   * TILDE and TRIPLE_DOT are in the OPERATORS set of GoParserDefinition, along with the
   * arithmetic, comparison and assignment tokens.
   */
  IElementType TILDE = new GoTokenType("~");
  IElementType TRIPLE_DOT = new GoTokenType("...");
  /**
   * The trailing underscore exists because TYPE is already the composite type above; code that
   * matches the keyword has to use TYPE_.
   */
  IElementType TYPE_ = new GoTokenType("type");
  IElementType VAR = new GoTokenType("var");
  /**
   * ":=" is its own token, distinct from ASSIGN, and is also listed in OPERATORS.
   */
  IElementType VAR_ASSIGN = new GoTokenType(":=");

  /**
   * A class nested in an interface is implicitly public and static, so createElement is called
   * without an instance. GoParserDefinition.createElement passes every node it receives straight
   * here.
   */
  class Factory {
    /**
     * Returns a new Impl wrapping the given node on every call. Nothing is cached, so two calls
     * for the same node give two distinct objects.
     */
    public static PsiElement createElement(ASTNode node) {
      // Read once. Every branch compares this value with ==, which works because each constant is
      // a single object.
      IElementType type = node.getElementType();
      // At most one branch can match, since the constants are distinct objects, so the order only
      // changes how many tests run. The chain has 99 branches, one per composite type except
      // BLOCK. A VAR_SPEC node, the last, is compared 99 times before it returns.
      if (type == ADD_EXPR) {
        return new GoAddExprImpl(node);
      }
      else if (type == AND_EXPR) {
        return new GoAndExprImpl(node);
      }
      else if (type == ANONYMOUS_FIELD_DEFINITION) {
        return new GoAnonymousFieldDefinitionImpl(node);
      }
      else if (type == ARGUMENT_LIST) {
        return new GoArgumentListImpl(node);
      }
      else if (type == ARRAY_OR_SLICE_TYPE) {
        return new GoArrayOrSliceTypeImpl(node);
      }
      else if (type == ASSIGNMENT_STATEMENT) {
        return new GoAssignmentStatementImpl(node);
      }
      else if (type == ASSIGN_OP) {
        return new GoAssignOpImpl(node);
      }
      else if (type == BREAK_STATEMENT) {
        return new GoBreakStatementImpl(node);
      }
      else if (type == BUILTIN_ARGUMENT_LIST) {
        return new GoBuiltinArgumentListImpl(node);
      }
      else if (type == BUILTIN_CALL_EXPR) {
        // Builtin calls and ordinary calls are separate node types, each with its own Impl.
        return new GoBuiltinCallExprImpl(node);
      }
      else if (type == CALL_EXPR) {
        return new GoCallExprImpl(node);
      }
      else if (type == CHANNEL_TYPE) {
        return new GoChannelTypeImpl(node);
      }
      else if (type == COMM_CASE) {
        return new GoCommCaseImpl(node);
      }
      else if (type == COMM_CLAUSE) {
        return new GoCommClauseImpl(node);
      }
      else if (type == COMPOSITE_LIT) {
        return new GoCompositeLitImpl(node);
      }
      else if (type == CONDITIONAL_EXPR) {
        return new GoConditionalExprImpl(node);
      }
      else if (type == CONST_DECLARATION) {
        return new GoConstDeclarationImpl(node);
      }
      else if (type == CONST_DEFINITION) {
        // CONST_DEFINITION and CONST_SPEC both come from the stub factory, yet they map to
        // separate Impl classes.
        return new GoConstDefinitionImpl(node);
      }
      else if (type == CONST_SPEC) {
        return new GoConstSpecImpl(node);
      }
      else if (type == CONTINUE_STATEMENT) {
        return new GoContinueStatementImpl(node);
      }
      else if (type == CONVERSION_EXPR) {
        return new GoConversionExprImpl(node);
      }
      else if (type == DEFER_STATEMENT) {
        return new GoDeferStatementImpl(node);
      }
      else if (type == ELEMENT) {
        return new GoElementImpl(node);
      }
      else if (type == ELSE_STATEMENT) {
        return new GoElseStatementImpl(node);
      }
      else if (type == EMPTY_STATEMENT) {
        return new GoEmptyStatementImpl(node);
      }
      else if (type == EXPR_CASE_CLAUSE) {
        return new GoExprCaseClauseImpl(node);
      }
      else if (type == EXPR_SWITCH_STATEMENT) {
        return new GoExprSwitchStatementImpl(node);
      }
      else if (type == FALLTHROUGH_STATEMENT) {
        return new GoFallthroughStatementImpl(node);
      }
      else if (type == FIELD_DECLARATION) {
        return new GoFieldDeclarationImpl(node);
      }
      else if (type == FIELD_DEFINITION) {
        return new GoFieldDefinitionImpl(node);
      }
      else if (type == FIELD_NAME) {
        return new GoFieldNameImpl(node);
      }
      else if (type == FOR_CLAUSE) {
        return new GoForClauseImpl(node);
      }
      else if (type == FOR_STATEMENT) {
        return new GoForStatementImpl(node);
      }
      else if (type == FUNCTION_DECLARATION) {
        return new GoFunctionDeclarationImpl(node);
      }
      else if (type == FUNCTION_LIT) {
        return new GoFunctionLitImpl(node);
      }
      else if (type == FUNCTION_TYPE) {
        return new GoFunctionTypeImpl(node);
      }
      else if (type == GOTO_STATEMENT) {
        return new GoGotoStatementImpl(node);
      }
      else if (type == GO_STATEMENT) {
        return new GoGoStatementImpl(node);
      }
      else if (type == IF_STATEMENT) {
        return new GoIfStatementImpl(node);
      }
      else if (type == IMPORT_DECLARATION) {
        return new GoImportDeclarationImpl(node);
      }
      else if (type == IMPORT_LIST) {
        return new GoImportListImpl(node);
      }
      else if (type == IMPORT_SPEC) {
        return new GoImportSpecImpl(node);
      }
      else if (type == INC_DEC_STATEMENT) {
        return new GoIncDecStatementImpl(node);
      }
      else if (type == INDEX_OR_SLICE_EXPR) {
        return new GoIndexOrSliceExprImpl(node);
      }
      else if (type == INTERFACE_TYPE) {
        return new GoInterfaceTypeImpl(node);
      }
      else if (type == KEY) {
        return new GoKeyImpl(node);
      }
      else if (type == LABELED_STATEMENT) {
        return new GoLabeledStatementImpl(node);
      }
      else if (type == LABEL_DEFINITION) {
        return new GoLabelDefinitionImpl(node);
      }
      else if (type == LABEL_REF) {
        return new GoLabelRefImpl(node);
      }
      else if (type == LEFT_HAND_EXPR_LIST) {
        return new GoLeftHandExprListImpl(node);
      }
      else if (type == LITERAL) {
        return new GoLiteralImpl(node);
      }
      else if (type == LITERAL_VALUE) {
        return new GoLiteralValueImpl(node);
      }
      else if (type == MAP_TYPE) {
        return new GoMapTypeImpl(node);
      }
      else if (type == METHOD_DECLARATION) {
        return new GoMethodDeclarationImpl(node);
      }
      else if (type == METHOD_SPEC) {
        return new GoMethodSpecImpl(node);
      }
      else if (type == MUL_EXPR) {
        return new GoMulExprImpl(node);
      }
      else if (type == OR_EXPR) {
        return new GoOrExprImpl(node);
      }
      else if (type == PACKAGE_CLAUSE) {
        return new GoPackageClauseImpl(node);
      }
      else if (type == PARAMETERS) {
        return new GoParametersImpl(node);
      }
      else if (type == PARAMETER_DECLARATION) {
        return new GoParameterDeclarationImpl(node);
      }
      else if (type == PARAM_DEFINITION) {
        return new GoParamDefinitionImpl(node);
      }
      else if (type == PARENTHESES_EXPR) {
        return new GoParenthesesExprImpl(node);
      }
      else if (type == PAR_TYPE) {
        return new GoParTypeImpl(node);
      }
      else if (type == POINTER_TYPE) {
        return new GoPointerTypeImpl(node);
      }
      else if (type == RANGE_CLAUSE) {
        return new GoRangeClauseImpl(node);
      }
      else if (type == RECEIVER) {
        return new GoReceiverImpl(node);
      }
      else if (type == RECV_STATEMENT) {
        return new GoRecvStatementImpl(node);
      }
      else if (type == REFERENCE_EXPRESSION) {
        // Wraps REFERENCE_EXPRESSION nodes only; TYPE_REFERENCE_EXPRESSION nodes get
        // GoTypeReferenceExpressionImpl further down.
        return new GoReferenceExpressionImpl(node);
      }
      else if (type == RESULT) {
        return new GoResultImpl(node);
      }
      else if (type == RETURN_STATEMENT) {
        return new GoReturnStatementImpl(node);
      }
      else if (type == SELECT_STATEMENT) {
        return new GoSelectStatementImpl(node);
      }
      else if (type == SEND_STATEMENT) {
        return new GoSendStatementImpl(node);
      }
      else if (type == SHORT_VAR_DECLARATION) {
        return new GoShortVarDeclarationImpl(node);
      }
      else if (type == SIGNATURE) {
        return new GoSignatureImpl(node);
      }
      else if (type == SIMPLE_STATEMENT) {
        return new GoSimpleStatementImpl(node);
      }
      else if (type == SPEC_TYPE) {
        return new GoSpecTypeImpl(node);
      }
      else if (type == STATEMENT) {
        return new GoStatementImpl(node);
      }
      else if (type == STRING_LITERAL) {
        return new GoStringLiteralImpl(node);
      }
      else if (type == STRUCT_TYPE) {
        return new GoStructTypeImpl(node);
      }
      else if (type == SWITCH_START) {
        return new GoSwitchStartImpl(node);
      }
      else if (type == TAG) {
        return new GoTagImpl(node);
      }
      else if (type == TYPE) {
        // The TYPE constant maps to GoTypeImpl; the keyword token TYPE_ has no branch here.
        return new GoTypeImpl(node);
      }
      else if (type == TYPE_ARGUMENTS) {
        return new GoTypeArgumentsImpl(node);
      }
      else if (type == TYPE_ASSERTION_EXPR) {
        return new GoTypeAssertionExprImpl(node);
      }
      else if (type == TYPE_CASE_CLAUSE) {
        return new GoTypeCaseClauseImpl(node);
      }
      else if (type == TYPE_CONSTRAINTS) {
        return new GoTypeConstraintsImpl(node);
      }
      else if (type == TYPE_DECLARATION) {
        return new GoTypeDeclarationImpl(node);
      }
      else if (type == TYPE_LIST) {
        return new GoTypeListImpl(node);
      }
      else if (type == TYPE_PARAMETERS) {
        return new GoTypeParametersImpl(node);
      }
      else if (type == TYPE_PARAM_DEFINITION) {
        return new GoTypeParamDefinitionImpl(node);
      }
      else if (type == TYPE_REFERENCE_EXPRESSION) {
        return new GoTypeReferenceExpressionImpl(node);
      }
      else if (type == TYPE_SPEC) {
        return new GoTypeSpecImpl(node);
      }
      else if (type == TYPE_SWITCH_GUARD) {
        return new GoTypeSwitchGuardImpl(node);
      }
      else if (type == TYPE_SWITCH_STATEMENT) {
        // Both switch forms, EXPR_SWITCH_STATEMENT and TYPE_SWITCH_STATEMENT, get separate Impls,
        // as do SWITCH_START and TYPE_SWITCH_GUARD.
        return new GoTypeSwitchStatementImpl(node);
      }
      else if (type == UNARY_EXPR) {
        return new GoUnaryExprImpl(node);
      }
      else if (type == VALUE) {
        return new GoValueImpl(node);
      }
      else if (type == VAR_DECLARATION) {
        return new GoVarDeclarationImpl(node);
      }
      else if (type == VAR_DEFINITION) {
        return new GoVarDefinitionImpl(node);
      }
      else if (type == VAR_SPEC) {
        // The last branch. A composite type appended at the end of the constants gets its branch
        // after this one, so the two lists stay in the same order.
        return new GoVarSpecImpl(node);
      }
      // Reached for any element type without a branch: each token type, BLOCK, or a new composite
      // type whose branch was left out. AssertionError is an Error, so handlers that catch
      // Exception do not stop it. The message carries the type's string form.
      throw new AssertionError("Unknown element type: " + type);
    }
  }
}
