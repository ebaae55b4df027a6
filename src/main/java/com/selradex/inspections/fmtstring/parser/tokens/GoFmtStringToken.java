/*
 * Base token that stores its offsets and a reference to the whole source string, and returns its
 * own text as a slice of that string.
 */
package com.selradex.inspections.fmtstring.parser.tokens;

import org.jetbrains.annotations.NotNull;

public abstract class GoFmtStringToken {
  private int myStart;
  private int myEnd;
  private CharSequence myOriginalText;
  private final String myDebugName;

  protected GoFmtStringToken(@NotNull String name) {
    myDebugName = name;
  }

  public void setRange(int start, int end) {
    myStart = start;
    myEnd = end;
  }

  public int getStart() {
    return myStart;
  }

  public int getEnd() {
    return myEnd;
  }

  public void setOriginalText(@NotNull CharSequence originalText) {
    myOriginalText = originalText;
  }

  @NotNull
  public String getText() {
    // Returns "" when no source string was set or when the range is reversed or out of bounds, so
    // getText never throws.
    return myOriginalText != null && 0 <= myStart && myStart <= myEnd && myEnd <= myOriginalText.length()
           ? myOriginalText.subSequence(myStart, myEnd).toString()
           : "";
  }

  @Override
  public String toString() {
    return myDebugName;
  }
}
