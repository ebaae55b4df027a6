// Stand-in for the host platform: one problem or highlight reported by an annotator.
package com.intellij.lang.annotation;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.openapi.editor.colors.TextAttributesKey;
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
  private String myTooltip;
  private ProblemHighlightType myHighlightType = ProblemHighlightType.GENERIC_ERROR_OR_WARNING;
  private TextAttributesKey myTextAttributesKey;
  private ProblemGroup myProblemGroup;
  private boolean myAfterEndOfLine;
  private boolean myFileLevel;
  private final List<IntentionAction> myFixes = new ArrayList<>();

  public Annotation(int startOffset, int endOffset, @NotNull HighlightSeverity severity, @Nullable String message, @Nullable String tooltip) {
    myStartOffset = startOffset;
    myEndOffset = endOffset;
    mySeverity = severity;
    myMessage = message;
    myTooltip = tooltip;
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

  @Nullable
  public String getTooltip() {
    return myTooltip;
  }

  @NotNull
  public ProblemHighlightType getHighlightType() {
    return myHighlightType;
  }

  public void setHighlightType(@NotNull ProblemHighlightType highlightType) {
    myHighlightType = highlightType;
  }

  @Nullable
  public TextAttributesKey getTextAttributes() {
    return myTextAttributesKey;
  }

  public void setTextAttributes(@Nullable TextAttributesKey key) {
    myTextAttributesKey = key;
  }

  public void setProblemGroup(@Nullable ProblemGroup problemGroup) {
    myProblemGroup = problemGroup;
  }

  public void setAfterEndOfLine(boolean afterEndOfLine) {
    myAfterEndOfLine = afterEndOfLine;
  }

  public void setFileLevelAnnotation(boolean fileLevel) {
    myFileLevel = fileLevel;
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
