package com.selradex.comments;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The marker a list item line starts with: a bullet ("-", "*", "+", "•") or a number ("1." or "1)"). */
public class GoCommentListItemType {
  private static final GoCommentListItemType BULLET = new GoCommentListItemType(null);

  @Nullable private final String myNumericValue;

  private GoCommentListItemType(@Nullable String numericValue) {
    myNumericValue = numericValue;
  }

  /** The number of a numbered item ("3" for "3. text"), null for a bullet. */
  @Nullable
  public String getNumericValue() {
    return myNumericValue;
  }

  public boolean isNumbered() {
    return myNumericValue != null;
  }

  /** The marker that starts the trimmed line, followed by a space or a tab; null when there is none. */
  @Nullable
  public static GoCommentListItemType of(@NotNull String trimmedLine) {
    int digits = 0;
    while (digits < trimmedLine.length() && Character.isDigit(trimmedLine.charAt(digits))) digits++;
    int markerEnd = digits;
    if (markerEnd >= trimmedLine.length()) return null;
    char marker = trimmedLine.charAt(markerEnd);
    boolean isMarker = digits > 0 ? marker == '.' || marker == ')' : "-*+\u2022".indexOf(marker) >= 0;
    if (!isMarker || markerEnd + 1 >= trimmedLine.length()) return null;
    char after = trimmedLine.charAt(markerEnd + 1);
    if (after != ' ' && after != '\t') return null;
    return digits > 0 ? new GoCommentListItemType(trimmedLine.substring(0, digits)) : BULLET;
  }
}
