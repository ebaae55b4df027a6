package com.selradex.template.lexer;

import com.selradex.template.GoTemplateParserDefinition;
import com.intellij.lexer.FlexLexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import static com.selradex.template.GoTemplateTypes.*;

/**
 * Splits a Go template (text/template) into TEXT runs and the tokens of its actions: "{{" (or "{{- "
 * with its trim marker) starts an action, "}}" (or "-}}") ends it. Inside an action: comments /* *&#47;,
 * keywords, identifiers, variables ($x), the dot, numbers, strings, raw strings, characters and the
 * operators of the template grammar. The quote of an unclosed string, raw string or character is a
 * BAD_CHARACTER (the rest is lexed as it comes); an unclosed comment runs to the end of the text.
 */
%%

%public
%class _GoTemplateLexer
%implements FlexLexer
%unicode
%char
%function advance
%type IElementType

%{
  private int myOffset;
  private int myTokenStart;

  public _GoTemplateLexer() {
    this((java.io.Reader)null);
  }

  @Override
  public void reset(CharSequence buffer, int start, int end, int initialState) {
    yyreset(new java.io.StringReader(buffer.subSequence(start, end).toString()));
    myOffset = start;
    myTokenStart = start;
    yybegin(initialState);
  }

  @Override
  public int getTokenStart() {
    return myOffset + (int)yychar;
  }

  @Override
  public int getTokenEnd() {
    return getTokenStart() + yylength();
  }

  private IElementType action(IElementType type) {
    yybegin(ACTION);
    return type;
  }

  private IElementType text(IElementType type) {
    yybegin(YYINITIAL);
    return type;
  }
%}

WS = [ \t\r\n]+
IDENT = [\p{L}_] [\p{L}\p{Nd}_]*
DIGITS = [0-9] [0-9_]*
HEX = [0-9a-fA-F_]+
EXPONENT = [eEpP] [+\-]? [0-9_]+
NUMBER = [+\-]? ( {DIGITS} ("." [0-9_]*)? {EXPONENT}? | "." {DIGITS} {EXPONENT}? | 0 [xXoObB] {HEX} ("." {HEX}?)? {EXPONENT}? ) "i"?
STRING = \" ( [^\"\\\n] | \\ [^\n] )* \"
CHAR = "'" ( [^'\\\n] | \\ [^\n] )* "'"
RAW_STRING = "`" [^`]* "`"
COMMENT = "/*" ( [^*] | "*"+ [^*/] )* ( "*"+ "/" )?

%state ACTION

%%

<YYINITIAL> {
  "{{-" / [ \t\r\n]     { return action(LDOUBLE_BRACE); }
  "{{"                  { return action(LDOUBLE_BRACE); }
  ( [^{] | "{" [^{] )+  { return TEXT; }
  "{"                   { return TEXT; }
}

<ACTION> {
  {WS}                  { return TokenType.WHITE_SPACE; }
  "-}}" | "}}"          { return text(RDOUBLE_BRACE); }
  "{{"                  { return LDOUBLE_BRACE; }
  {COMMENT}             { return GoTemplateParserDefinition.COMMENT; }

  "if"                  { return IF; }
  "else"                { return ELSE; }
  "end"                 { return END; }
  "range"               { return RANGE; }
  "with"                { return WITH; }
  "define"              { return DEFINE; }
  "template"            { return TEMPLATE; }
  "block"               { return BLOCK; }
  "nil"                 { return NIL; }
  "true"                { return TRUE; }
  "false"               { return FALSE; }
  {IDENT}               { return IDENTIFIER; }
  "$" [\p{L}\p{Nd}_]*   { return VARIABLE; }

  {NUMBER}              { return NUMBER; }
  {STRING}              { return STRING; }
  {RAW_STRING}          { return RAW_STRING; }
  {CHAR}                { return CHAR; }

  ":="                  { return VAR_ASSIGN; }
  "=="                  { return EQ; }
  "="                   { return ASSIGN; }
  "!="                  { return NOT_EQ; }
  "!"                   { return NOT; }
  "<="                  { return LESS_OR_EQUAL; }
  "<"                   { return LESS; }
  ">="                  { return GREATER_OR_EQUAL; }
  ">"                   { return GREATER; }
  "&&"                  { return COND_AND; }
  "||"                  { return COND_OR; }
  "|"                   { return BIT_OR; }
  ","                   { return COMMA; }
  "."                   { return DOT; }
  "("                   { return LPAREN; }
  ")"                   { return RPAREN; }
  "{"                   { return LBRACE; }
  "}"                   { return RBRACE; }
  "@"                   { return AT; }
  "%"                   { return PERCENT; }
  "#"                   { return HASH; }
}

[^]                     { return TokenType.BAD_CHARACTER; }
