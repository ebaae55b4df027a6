// Stand-in for the host platform: the problem descriptor made by InspectionManager.
package com.intellij.codeInspection;

import com.intellij.lang.annotation.ProblemGroup;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProblemDescriptorBase implements ProblemDescriptor {
  private final PsiElement myStartElement;
  private final PsiElement myEndElement;
  private final String myDescriptionTemplate;
  private final LocalQuickFix[] myFixes;
  private final ProblemHighlightType myHighlightType;
  private final TextRange myRangeInElement;
  private final boolean myOnTheFly;

  public ProblemDescriptorBase(@NotNull PsiElement startElement,
                               @NotNull PsiElement endElement,
                               @NotNull String descriptionTemplate,
                               LocalQuickFix @Nullable [] fixes,
                               @NotNull ProblemHighlightType highlightType,
                               boolean isAfterEndOfLine,
                               @Nullable TextRange rangeInElement,
                               boolean showTooltip,
                               boolean onTheFly) {
    // The isAfterEndOfLine and showTooltip arguments are dropped in this stub, unlike the platform
    // class, which keeps both for the editor to use.
    myStartElement = startElement;
    myEndElement = endElement;
    myDescriptionTemplate = descriptionTemplate;
    myFixes = fixes == null ? LocalQuickFix.EMPTY_ARRAY : dropNulls(fixes);
    myHighlightType = highlightType;
    myRangeInElement = rangeInElement;
    myOnTheFly = onTheFly;
  }

  private static LocalQuickFix[] dropNulls(LocalQuickFix @NotNull [] fixes) {
    int count = 0;
    for (LocalQuickFix fix : fixes) if (fix != null) count++;
    if (count == fixes.length) return fixes.clone();
    LocalQuickFix[] result = new LocalQuickFix[count];
    int i = 0;
    for (LocalQuickFix fix : fixes) if (fix != null) result[i++] = fix;
    return result;
  }

  @Nullable
  @Override
  public PsiElement getPsiElement() {
    if (myStartElement == myEndElement) return myStartElement;
    // the common parent of the two elements
    PsiElement parent = myStartElement;
    while (parent != null) {
      TextRange range = parent.getTextRange();
      if (range != null && range.contains(myEndElement.getTextRange())) return parent;
      parent = parent.getParent();
    }
    return myStartElement.getContainingFile();
  }

  @NotNull
  @Override
  public PsiElement getStartElement() {
    return myStartElement;
  }

  @NotNull
  @Override
  public PsiElement getEndElement() {
    return myEndElement;
  }

  @Nullable
  @Override
  public TextRange getTextRangeInElement() {
    return myRangeInElement;
  }

  /** The absolute range of the problem in its file. */
  @NotNull
  public TextRange getTextRange() {
    if (myRangeInElement != null) {
      return myRangeInElement.shiftRight(myStartElement.getTextRange().getStartOffset());
    }
    return new TextRange(myStartElement.getTextRange().getStartOffset(), myEndElement.getTextRange().getEndOffset());
  }

  @Nullable
  public PsiFile getContainingFile() {
    return myStartElement.getContainingFile();
  }

  @NotNull
  @Override
  public ProblemHighlightType getHighlightType() {
    return myHighlightType;
  }

  @NotNull
  @Override
  public String getDescriptionTemplate() {
    return myDescriptionTemplate;
  }

  @Override
  public LocalQuickFix @NotNull [] getFixes() {
    return myFixes;
  }

  /**
   * The group is dropped in this stub, unlike the platform class, which stores it so
   * getProblemGroup can return it.
   */
  @Override
  public void setProblemGroup(@Nullable ProblemGroup problemGroup) {
  }

  public boolean isOnTheFly() {
    return myOnTheFly;
  }

  @Override
  public String toString() {
    return myDescriptionTemplate;
  }
}
