// Stand-in for the host platform: the value of a live-template variable, computed in a context.
package com.intellij.codeInsight.template;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Expression {
  @Nullable
  public abstract Result calculateResult(@NotNull ExpressionContext context);

  @Nullable
  public Result calculateQuickResult(@NotNull ExpressionContext context) {
    return calculateResult(context);
  }

  /** The items of the lookup list offered for the variable; null when there is no list. */
  @Nullable
  public com.intellij.codeInsight.lookup.LookupElement[] calculateLookupItems(@NotNull ExpressionContext context) {
    return null;
  }
}
