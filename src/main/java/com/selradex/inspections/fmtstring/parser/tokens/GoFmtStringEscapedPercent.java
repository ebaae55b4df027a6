package com.selradex.inspections.fmtstring.parser.tokens;

/**
 * A directive whose verb is '%'. It prints a single percent sign and takes no operand; besides the
 * plain "%%" it may carry flags, width or precision, which fmt ignores (for example "%5%").
 */
public class GoFmtStringEscapedPercent extends GoFmtStringToken {
  public GoFmtStringEscapedPercent() {
    super("ESCAPED_PERCENT");
  }
}
