package com.selradex.inspections.fmtstring.parser.tokens;

/**
 * A '%' directive that cannot be read: it ends before its verb, or its argument index is not a
 * number in brackets (for example "%[x]d" or "%[1").
 */
public class GoFmtStringBadPlaceholder extends GoFmtStringToken {
  public GoFmtStringBadPlaceholder() {
    super("BAD_PLACEHOLDER");
  }
}
