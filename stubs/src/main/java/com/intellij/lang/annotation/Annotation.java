// Stand-in for the host platform: one problem or highlight reported by an annotator.
package com.intellij.lang.annotation;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.openapi.util.TextRange;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Annotation {
  private final int myStartOffset;
  private final int myEndOffset;
  private final HighlightSeverity mySeverity;
  private final String myMessage;
  private final List<IntentionAction> myFixes = new ArrayList<>();

  public Annotation(int startOffset, int endOffset, @NotNull HighlightSeverity severity, @Nullable String message) {
    myStartOffset = startOffset;
    myEndOffset = endOffset;
    mySeverity = severity;
    myMessage = message;
  }

  public int getStartOffset() {
    return myStartOffset;
  }

  public int getEndOffset() {
    return myEndOffset;
  }

  @NotNull
  public TextRange getTextRange() {
    return new TextRange(myStartOffset, myEndOffset);
  }

  @NotNull
  public HighlightSeverity getSeverity() {
    return mySeverity;
  }

  @Nullable
  public String getMessage() {
    return myMessage;
  }

  /**
   * In this stub the highlight type is always GENERIC_ERROR_OR_WARNING. The platform's Annotation
   * instead returns whatever highlight type was set on it.
   */
  @NotNull
  public ProblemHighlightType getHighlightType() {
    return ProblemHighlightType.GENERIC_ERROR_OR_WARNING;
  }

  public void registerFix(@NotNull IntentionAction fix) {
    myFixes.add(fix);
  }

  /** The fixes, in the order they were registered. */
  @NotNull
  public List<IntentionAction> getFixList() {
    return Collections.unmodifiableList(myFixes);
  }

  @Override
  public String toString() {
    return "Annotation(" + myStartOffset + "," + myEndOffset + " " + mySeverity + " " + myMessage + ")";
  }
}
