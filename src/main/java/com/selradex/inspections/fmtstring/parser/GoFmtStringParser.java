/*
 * Runs a Go format string through a lexer adapter and collects its tokens in scan order, giving
 * each token the whole source string and its start and end offsets so it can later return its own
 * text.
 */
package com.selradex.inspections.fmtstring.parser;

import com.selradex.inspections.fmtstring.parser.tokens.GoFmtStringToken;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GoFmtStringParser {
  @NotNull
  public static List<GoFmtStringToken> parse(@NotNull String formatString) {
    GoFmtStringFlexLexerAdapter scanner = new GoFmtStringFlexLexerAdapter(new _GoFmtStringParser(null));
    scanner.start(formatString);
    List<GoFmtStringToken> tokens = ContainerUtil.newSmartList();
    GoFmtStringToken token;
    // The loop stops at the first token type that is not a GoFmtStringToken, such as the null type
    // a lexer reports at the end of input.
    while ((token = ObjectUtils.tryCast(scanner.getTokenType(), GoFmtStringToken.class)) != null) {
      token.setOriginalText(formatString);
      token.setRange(scanner.getTokenStart(), scanner.getTokenEnd());
      tokens.add(token);
      scanner.advance();
    }
    return tokens;
  }
}
