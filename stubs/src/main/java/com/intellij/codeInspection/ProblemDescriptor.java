// Stand-in for the host platform: a problem found in a range of a PSI element.
package com.intellij.codeInspection;

import com.intellij.lang.annotation.ProblemGroup;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ProblemDescriptor extends CommonProblemDescriptor {
  ProblemDescriptor[] EMPTY_ARRAY = new ProblemDescriptor[0];

  PsiElement getPsiElement();

  @Nullable
  PsiElement getStartElement();

  @Nullable
  PsiElement getEndElement();

  /** The range of the problem relative to getPsiElement(), or null for the whole element. */
  @Nullable
  TextRange getTextRangeInElement();

  @NotNull
  ProblemHighlightType getHighlightType();

  void setProblemGroup(@Nullable ProblemGroup problemGroup);
}
