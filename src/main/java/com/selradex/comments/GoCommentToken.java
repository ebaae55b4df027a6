package com.selradex.comments;

import com.intellij.openapi.util.TextRange;
import org.jetbrains.annotations.NotNull;

/** A token of a line of comment text: its kind and its range in the line. */
public class GoCommentToken {
  @NotNull private final GoCommentTokenType myType;
  @NotNull private final TextRange myRange;

  public GoCommentToken(@NotNull GoCommentTokenType type, @NotNull TextRange range) {
    myType = type;
    myRange = range;
  }

  @NotNull
  public GoCommentTokenType getType() {
    return myType;
  }

  @NotNull
  public TextRange getRange() {
    return myRange;
  }
}
