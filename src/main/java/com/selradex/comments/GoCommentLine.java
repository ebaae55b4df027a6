package com.selradex.comments;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** One line of a doc comment's text, without the comment markers. */
public class GoCommentLine {
  @NotNull private final String myLineText;
  @NotNull private final String myTrimmedLineText;
  @Nullable private final GoCommentListItemType myListItemType;

  public GoCommentLine(@NotNull String lineText) {
    myLineText = lineText;
    myTrimmedLineText = lineText.trim();
    myListItemType = GoCommentListItemType.of(myTrimmedLineText);
  }

  @NotNull
  public String getLineText() {
    return myLineText;
  }

  @NotNull
  public String getTrimmedLineText() {
    return myTrimmedLineText;
  }

  /** The list marker the line starts with, or null. */
  @Nullable
  public GoCommentListItemType getListItemType() {
    return myListItemType;
  }

  boolean isBlank() {
    return myTrimmedLineText.isEmpty();
  }

  /** The count of leading spaces and tabs. */
  int getIndent() {
    int i = 0;
    while (i < myLineText.length() && (myLineText.charAt(i) == ' ' || myLineText.charAt(i) == '\t')) i++;
    return i;
  }
}
