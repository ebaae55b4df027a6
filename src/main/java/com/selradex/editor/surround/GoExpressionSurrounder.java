package com.selradex.editor.surround;

import com.selradex.psi.GoExpression;
import com.intellij.lang.surroundWith.Surrounder;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base for surrounders that work on one selected expression.
 */
public abstract class GoExpressionSurrounder implements Surrounder {
  @Override
  public boolean isApplicable(@NotNull PsiElement[] elements) {
    return getExpression(elements) != null;
  }

  /** The selected expression, or null unless exactly one expression is selected. */
  @Nullable
  protected GoExpression getExpression(@NotNull PsiElement[] elements) {
    return elements.length == 1 && elements[0] instanceof GoExpression ? (GoExpression)elements[0] : null;
  }
}
