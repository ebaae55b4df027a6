// Stand-in for the host platform: one highlighting the daemon keeps for a document (a range, a type, a severity, a message).
package com.intellij.codeInsight.daemon.impl;

import com.intellij.lang.annotation.HighlightSeverity;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HighlightInfo {
  @NotNull public final HighlightInfoType type;
  @NotNull private final HighlightSeverity mySeverity;
  private final int myStartOffset;
  private final int myEndOffset;
  @Nullable private final String myDescription;

  public HighlightInfo(@NotNull HighlightInfoType type, @NotNull HighlightSeverity severity, int startOffset, int endOffset, @Nullable String description) {
    this.type = type;
    mySeverity = severity;
    myStartOffset = startOffset;
    myEndOffset = endOffset;
    myDescription = description;
  }

  @NotNull
  public HighlightSeverity getSeverity() {
    return mySeverity;
  }

  public int getStartOffset() {
    return myStartOffset;
  }

  public int getEndOffset() {
    return myEndOffset;
  }

  /**
   * Unlike the host, where actual offsets follow the range highlighter as the document is edited,
   * both pairs of offsets here stay fixed.
   */
  public int getActualStartOffset() {
    return myStartOffset;
  }

  public int getActualEndOffset() {
    return myEndOffset;
  }

  @Nullable
  public String getDescription() {
    return myDescription;
  }

  @Override
  public String toString() {
    return "HighlightInfo(" + myStartOffset + "," + myEndOffset + ", " + type + ", " + myDescription + ")";
  }
}
