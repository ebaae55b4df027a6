/*
 * Declares one shared constant per Go template node kind and per token kind, plus a factory that
 * turns a parsed node into its PSI element. The parser finishes its markers with the node
 * constants and checks tokens against the token constants. Factory.createElement maps each node
 * constant to its Impl class by identity. Every comparison uses ==, so all code must refer to
 * these same instances.
 */
package com.selradex.template;

import com.selradex.template.psi.GoTemplateElementType;
import com.selradex.template.psi.GoTemplateTokenType;
import com.selradex.template.psi.impl.*;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

/**
 * The node and token types of the Go template tree, and the factory of its PSI elements.
 */
public interface GoTemplateTypes {
  /**
   * Node types of the tree. For example, an if action with its body and its {{end}} is finished by
   * the parser as one IF_STATEMENT.
   */
  IElementType AND_EXPR = new GoTemplateElementType("AND_EXPR");
  IElementType ASSIGNMENT = new GoTemplateElementType("ASSIGNMENT");
  IElementType BLOCK_STATEMENT = new GoTemplateElementType("BLOCK_STATEMENT");
  IElementType CONDITIONAL_EXPR = new GoTemplateElementType("CONDITIONAL_EXPR");
  IElementType DEFINE_STATEMENT = new GoTemplateElementType("DEFINE_STATEMENT");
  IElementType ELSE_STATEMENT = new GoTemplateElementType("ELSE_STATEMENT");
  IElementType EMPTY_STATEMENT = new GoTemplateElementType("EMPTY_STATEMENT");
  IElementType END_STATEMENT = new GoTemplateElementType("END_STATEMENT");
  /**
   * FIELD_CHAIN holds the .A.B parts glued to an operand, with a nested FIELD_CHAIN for each
   * further part; FIELD_CHAIN_EXPR wraps the operand together with its chain.
   */
  IElementType FIELD_CHAIN = new GoTemplateElementType("FIELD_CHAIN");
  IElementType FIELD_CHAIN_EXPR = new GoTemplateElementType("FIELD_CHAIN_EXPR");
  /**
   * IDENT_LITERAL covers identifiers, nil, true, false, and the dot or a dot field such as .Name.
   * Variable tokens become LOCAL_IDENT_LITERAL instead.
   */
  IElementType IDENT_LITERAL = new GoTemplateElementType("IDENT_LITERAL");
  IElementType IF_STATEMENT = new GoTemplateElementType("IF_STATEMENT");
  IElementType LITERAL_EXPR = new GoTemplateElementType("LITERAL_EXPR");
  IElementType LOCAL_IDENT_LITERAL = new GoTemplateElementType("LOCAL_IDENT_LITERAL");
  /**
   * NUMBER_LITERAL is used for both number and char tokens.
   */
  IElementType NUMBER_LITERAL = new GoTemplateElementType("NUMBER_LITERAL");
  IElementType OR_EXPR = new GoTemplateElementType("OR_EXPR");
  IElementType PARENTHESES_EXPR = new GoTemplateElementType("PARENTHESES_EXPR");
  /**
   * PIPE is the part after a '|', with a nested PIPE for each further '|'. So a | b | c gives a
   * PIPELINE holding command a and a PIPE, which holds b and an inner PIPE holding c.
   */
  IElementType PIPE = new GoTemplateElementType("PIPE");
  IElementType PIPELINE = new GoTemplateElementType("PIPELINE");
  IElementType PIPELINE_STATEMENT = new GoTemplateElementType("PIPELINE_STATEMENT");
  /**
   * RANGE_ASSIGNMENT is the two-variable declaration of a range ($i, $e :=); any single-variable
   * declaration, in range or not, is ASSIGNMENT.
   */
  IElementType RANGE_ASSIGNMENT = new GoTemplateElementType("RANGE_ASSIGNMENT");
  IElementType RANGE_PIPELINE = new GoTemplateElementType("RANGE_PIPELINE");
  IElementType RANGE_STATEMENT = new GoTemplateElementType("RANGE_STATEMENT");
  /**
   * STATEMENT_LIST is a block body; an empty body gets no such node at all.
   */
  IElementType STATEMENT_LIST = new GoTemplateElementType("STATEMENT_LIST");
  IElementType STRING_LITERAL = new GoTemplateElementType("STRING_LITERAL");
  IElementType TEMPLATE_STATEMENT = new GoTemplateElementType("TEMPLATE_STATEMENT");
  IElementType UNARY_EXPR = new GoTemplateElementType("UNARY_EXPR");
  IElementType WITH_STATEMENT = new GoTemplateElementType("WITH_STATEMENT");

  /**
   * Token types, each named by the text it stands for or, where the text varies, by a word such as
   * identifier or number.
   */
  IElementType ASSIGN = new GoTemplateTokenType("=");
  IElementType AT = new GoTemplateTokenType("@");
  IElementType BIT_OR = new GoTemplateTokenType("|");
  IElementType BLOCK = new GoTemplateTokenType("block");
  IElementType CHAR = new GoTemplateTokenType("char");
  IElementType COMMA = new GoTemplateTokenType(",");
  IElementType COND_AND = new GoTemplateTokenType("&&");
  IElementType COND_OR = new GoTemplateTokenType("||");
  IElementType DEFINE = new GoTemplateTokenType("define");
  IElementType DOT = new GoTemplateTokenType(".");
  IElementType ELSE = new GoTemplateTokenType("else");
  IElementType END = new GoTemplateTokenType("end");
  IElementType EQ = new GoTemplateTokenType("==");
  IElementType FALSE = new GoTemplateTokenType("false");
  IElementType GREATER = new GoTemplateTokenType(">");
  IElementType GREATER_OR_EQUAL = new GoTemplateTokenType(">=");
  IElementType HASH = new GoTemplateTokenType("#");
  IElementType IDENTIFIER = new GoTemplateTokenType("identifier");
  IElementType IF = new GoTemplateTokenType("if");
  IElementType LBRACE = new GoTemplateTokenType("{");
  /**
   * The action delimiters. TEXT is the text outside actions, which the parser steps over one token
   * at a time.
   */
  IElementType LDOUBLE_BRACE = new GoTemplateTokenType("{{");
  IElementType LESS = new GoTemplateTokenType("<");
  IElementType LESS_OR_EQUAL = new GoTemplateTokenType("<=");
  IElementType LPAREN = new GoTemplateTokenType("(");
  IElementType NIL = new GoTemplateTokenType("nil");
  IElementType NOT = new GoTemplateTokenType("!");
  IElementType NOT_EQ = new GoTemplateTokenType("!=");
  IElementType NUMBER = new GoTemplateTokenType("number");
  IElementType PERCENT = new GoTemplateTokenType("%");
  IElementType RANGE = new GoTemplateTokenType("range");
  IElementType RAW_STRING = new GoTemplateTokenType("raw_string");
  IElementType RBRACE = new GoTemplateTokenType("}");
  IElementType RDOUBLE_BRACE = new GoTemplateTokenType("}}");
  IElementType RPAREN = new GoTemplateTokenType(")");
  IElementType STRING = new GoTemplateTokenType("string");
  IElementType TEMPLATE = new GoTemplateTokenType("template");
  IElementType TEXT = new GoTemplateTokenType("text");
  IElementType TRUE = new GoTemplateTokenType("true");
  IElementType VARIABLE = new GoTemplateTokenType("variable");
  /**
   * The parser's declaration rule accepts both VAR_ASSIGN and ASSIGN, so := and = after a variable
   * build the same ASSIGNMENT node.
   */
  IElementType VAR_ASSIGN = new GoTemplateTokenType(":=");
  IElementType WITH = new GoTemplateTokenType("with");

  /**
   * A class nested in an interface is implicitly static, so this is reached as
   * GoTemplateTypes.Factory.createElement.
   */
  class Factory {
    /**
     * Maps a node to its PSI element by testing its element type by identity against each node
     * constant in turn. For example, a node typed PIPE yields a GoTemplatePipeImpl wrapping that
     * node.
     */
    public static PsiElement createElement(ASTNode node) {
      IElementType type = node.getElementType();
      if (type == AND_EXPR) {
        return new GoTemplateAndExprImpl(node);
      }
      else if (type == ASSIGNMENT) {
        return new GoTemplateAssignmentImpl(node);
      }
      else if (type == BLOCK_STATEMENT) {
        return new GoTemplateBlockStatementImpl(node);
      }
      else if (type == CONDITIONAL_EXPR) {
        return new GoTemplateConditionalExprImpl(node);
      }
      else if (type == DEFINE_STATEMENT) {
        return new GoTemplateDefineStatementImpl(node);
      }
      else if (type == ELSE_STATEMENT) {
        return new GoTemplateElseStatementImpl(node);
      }
      else if (type == EMPTY_STATEMENT) {
        return new GoTemplateEmptyStatementImpl(node);
      }
      else if (type == END_STATEMENT) {
        return new GoTemplateEndStatementImpl(node);
      }
      else if (type == FIELD_CHAIN) {
        return new GoTemplateFieldChainImpl(node);
      }
      else if (type == FIELD_CHAIN_EXPR) {
        return new GoTemplateFieldChainExprImpl(node);
      }
      else if (type == IDENT_LITERAL) {
        return new GoTemplateIdentLiteralImpl(node);
      }
      else if (type == IF_STATEMENT) {
        return new GoTemplateIfStatementImpl(node);
      }
      else if (type == LITERAL_EXPR) {
        return new GoTemplateLiteralExprImpl(node);
      }
      else if (type == LOCAL_IDENT_LITERAL) {
        return new GoTemplateLocalIdentLiteralImpl(node);
      }
      else if (type == NUMBER_LITERAL) {
        return new GoTemplateNumberLiteralImpl(node);
      }
      else if (type == OR_EXPR) {
        return new GoTemplateOrExprImpl(node);
      }
      else if (type == PARENTHESES_EXPR) {
        return new GoTemplateParenthesesExprImpl(node);
      }
      else if (type == PIPE) {
        return new GoTemplatePipeImpl(node);
      }
      else if (type == PIPELINE) {
        return new GoTemplatePipelineImpl(node);
      }
      else if (type == PIPELINE_STATEMENT) {
        return new GoTemplatePipelineStatementImpl(node);
      }
      else if (type == RANGE_ASSIGNMENT) {
        return new GoTemplateRangeAssignmentImpl(node);
      }
      else if (type == RANGE_PIPELINE) {
        return new GoTemplateRangePipelineImpl(node);
      }
      else if (type == RANGE_STATEMENT) {
        return new GoTemplateRangeStatementImpl(node);
      }
      else if (type == STATEMENT_LIST) {
        return new GoTemplateStatementListImpl(node);
      }
      else if (type == STRING_LITERAL) {
        return new GoTemplateStringLiteralImpl(node);
      }
      else if (type == TEMPLATE_STATEMENT) {
        return new GoTemplateTemplateStatementImpl(node);
      }
      else if (type == UNARY_EXPR) {
        return new GoTemplateUnaryExprImpl(node);
      }
      else if (type == WITH_STATEMENT) {
        return new GoTemplateWithStatementImpl(node);
      }
      // Reached for any type without a branch, including token types. A node type added above
      // needs a branch here too, or building its PSI fails with this error.
      throw new AssertionError("Unknown element type: " + type);
    }
  }
}
