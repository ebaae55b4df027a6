package com.selradex.comments;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/** A block of a doc comment: its kind and its lines. */
public class GoCommentSpan {
  @NotNull private final GoCommentSpanType myType;
  @NotNull private final List<GoCommentLine> myLines;

  public GoCommentSpan(@NotNull GoCommentSpanType type, @NotNull List<GoCommentLine> lines) {
    myType = type;
    myLines = lines;
  }

  @NotNull
  public GoCommentSpanType getType() {
    return myType;
  }

  @NotNull
  public List<GoCommentLine> getLines() {
    return myLines;
  }

  /** The least indent of the span's non-blank lines (0 when all are blank). */
  public int getMinCommonIndent() {
    int min = -1;
    for (GoCommentLine line : myLines) {
      if (line.isBlank()) continue;
      int indent = line.getIndent();
      if (min < 0 || indent < min) min = indent;
    }
    return Math.max(min, 0);
  }
}
