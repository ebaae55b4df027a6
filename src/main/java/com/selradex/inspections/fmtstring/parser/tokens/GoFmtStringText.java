/*
 * Represents literal text between placeholders as a single shared instance that keeps no position
 * or source text.
 */
package com.selradex.inspections.fmtstring.parser.tokens;

import org.jetbrains.annotations.NotNull;

public class GoFmtStringText extends GoFmtStringToken {
  public static final GoFmtStringText INSTANCE = new GoFmtStringText();

  private GoFmtStringText() {
    super("TEXT");
  }

  /**
   * Storing nothing here keeps one token's offsets from overwriting another's on the shared
   * instance; as a result, getText always returns "".
   */
  @Override
  public void setRange(int start, int end) {
  }

  @Override
  public int getStart() {
    return 0;
  }

  @Override
  public int getEnd() {
    return 0;
  }

  @Override
  public void setOriginalText(@NotNull CharSequence originalText) {
  }

  @NotNull
  @Override
  public String getText() {
    return "";
  }
}
