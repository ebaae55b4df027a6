package com.selradex.inspections.fmtstring.parser;

import com.selradex.inspections.fmtstring.parser.tokens.GoFmtStringBadPlaceholder;
import com.selradex.inspections.fmtstring.parser.tokens.GoFmtStringEscapedPercent;
import com.selradex.inspections.fmtstring.parser.tokens.GoFmtStringPlaceholder;
import com.selradex.inspections.fmtstring.parser.tokens.GoFmtStringText;
import com.selradex.inspections.fmtstring.parser.tokens.GoFmtStringToken;

/**
 * Splits the value of a fmt format string into text runs and directives, following the syntax of
 * the fmt package: '%', flags, an optional width ("5", "*" or "[n]*"), an optional precision after
 * '.', an optional argument index "[n]" and the verb. "%%" (or '%' as the verb after flags, width
 * or precision) gives an escaped percent; a directive that stops before its verb, or whose index
 * is not "[digits]", gives a bad placeholder. The parts of one directive are read in the states
 * below and collected in one GoFmtStringPlaceholder, returned when its verb is read.
 */
%%

%public
%class _GoFmtStringParser
%unicode
%char
%function advance
%type GoFmtStringToken

%{
  @org.jetbrains.annotations.Nullable private GoFmtStringPlaceholder myPlaceholder;
  private int myTokenStart;
  private int myTokenEnd;

  /** Starts over on the given text, at its first character. */
  public void reset(@org.jetbrains.annotations.NotNull CharSequence text) {
    yyreset(new java.io.StringReader(text.toString()));
    yybegin(YYINITIAL);
    myPlaceholder = null;
    myTokenStart = 0;
    myTokenEnd = 0;
  }

  /** Start of the last returned token: its '%' for a directive. */
  public int getTokenStart() {
    return myTokenStart;
  }

  /** End (exclusive) of the last returned token. */
  public int getTokenEnd() {
    return myTokenEnd;
  }

  private GoFmtStringToken text() {
    myTokenStart = (int)yychar;
    myTokenEnd = myTokenStart + yylength();
    return GoFmtStringText.INSTANCE;
  }

  private void startPlaceholder() {
    myTokenStart = (int)yychar;
    myPlaceholder = new GoFmtStringPlaceholder();
    yybegin(FLAGS);
  }

  private GoFmtStringPlaceholder placeholder() {
    if (myPlaceholder == null) myPlaceholder = new GoFmtStringPlaceholder();
    return myPlaceholder;
  }

  /** Ends the directive that started at myTokenStart with the text matched last. */
  private GoFmtStringToken finish(GoFmtStringToken token) {
    myTokenEnd = (int)yychar + yylength();
    myPlaceholder = null;
    yybegin(YYINITIAL);
    return token;
  }
%}

INDEX = "[" [0-9]+ "]"
DIGITS = [0-9]+

%state FLAGS, WIDTH, DOT, PRECISION, VERB_INDEX, VERB

%%

<YYINITIAL> {
  "%"                 { startPlaceholder(); }
  [^%]+               { return text(); }
}

<FLAGS> {
  [+\-# 0]+           { placeholder().setFlags(yytext()); yybegin(WIDTH); }
  [^]                 { yypushback(1); yybegin(WIDTH); }
}

<WIDTH> {
  {INDEX}? "*"        { placeholder().setWidthReference(yytext()); yybegin(DOT); }
  {DIGITS}            { placeholder().setWidthNumericalValue(); yybegin(DOT); }
  [^]                 { yypushback(1); yybegin(DOT); }
}

<DOT> {
  "."                 { yybegin(PRECISION); }
  [^]                 { yypushback(1); yybegin(VERB_INDEX); }
}

<PRECISION> {
  {INDEX}? "*"        { placeholder().setPrecisionReference(yytext()); yybegin(VERB_INDEX); }
  {DIGITS}            { placeholder().setPrecisionNumericalValue(); yybegin(VERB_INDEX); }
  // a '.' without a number means precision 0
  [^]                 { yypushback(1); placeholder().setPrecisionNumericalValue(); yybegin(VERB_INDEX); }
}

<VERB_INDEX> {
  {INDEX}             { placeholder().setVerbIndex(yytext()); yybegin(VERB); }
  [^]                 { yypushback(1); yybegin(VERB); }
}

<VERB> {
  "%"                 { return finish(new GoFmtStringEscapedPercent()); }
  // an index that is not "[digits]": up to its ']' if there is one before the next '%'
  "[" [^\]%]* "]"?    { return finish(new GoFmtStringBadPlaceholder()); }
  [^]                 { GoFmtStringPlaceholder placeholder = placeholder(); placeholder.setVerb(yycharat(0)); return finish(placeholder); }
}

<FLAGS, WIDTH, DOT, PRECISION, VERB_INDEX, VERB> <<EOF>> { return finish(new GoFmtStringBadPlaceholder()); }
