// Stand-in for the host platform: a live-template expression with a fixed value.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.TextResult;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Returns the value fixed at construction in every context; a null string gives null.
 */
public class ConstantNode extends Expression {
  @Nullable private final Result myValue;

  public ConstantNode(@Nullable String value) {
    myValue = value == null ? null : new TextResult(value);
  }

  public ConstantNode(@Nullable Result value) {
    myValue = value;
  }

  @Nullable
  @Override
  public Result calculateResult(@NotNull ExpressionContext context) {
    return myValue;
  }
}
