// Stand-in for the host platform: the white space the formatter puts between two blocks.
package com.intellij.formatting;

import org.jetbrains.annotations.NotNull;

public class Spacing {
  private final int myMinSpaces;
  private final int myMaxSpaces;
  private final int myMinLineFeeds;
  private final boolean myKeepLineBreaks;
  private final int myKeepBlankLines;
  private boolean myReadOnly;

  protected Spacing(int minSpaces, int maxSpaces, int minLineFeeds, boolean keepLineBreaks, int keepBlankLines) {
    myMinSpaces = minSpaces;
    myMaxSpaces = Math.max(minSpaces, maxSpaces);
    myMinLineFeeds = minLineFeeds;
    myKeepLineBreaks = keepLineBreaks;
    myKeepBlankLines = keepBlankLines;
  }

  @NotNull
  public static Spacing createSpacing(int minSpaces, int maxSpaces, int minLineFeeds, boolean keepLineBreaks, int keepBlankLines) {
    return new Spacing(minSpaces, maxSpaces, minLineFeeds, keepLineBreaks, keepBlankLines);
  }

  /** The spacing that keeps the white space between the two blocks as it is. */
  @NotNull
  public static Spacing getReadOnlySpacing() {
    Spacing spacing = new Spacing(0, Integer.MAX_VALUE, 0, true, Integer.MAX_VALUE);
    spacing.myReadOnly = true;
    return spacing;
  }

  public boolean isReadOnly() {
    return myReadOnly;
  }

  public int getMinSpaces() {
    return myMinSpaces;
  }

  public int getMaxSpaces() {
    return myMaxSpaces;
  }

  public int getMinLineFeeds() {
    return myMinLineFeeds;
  }

  public boolean shouldKeepLineFeeds() {
    return myKeepLineBreaks;
  }

  public int getKeepBlankLines() {
    return myKeepBlankLines;
  }
}
