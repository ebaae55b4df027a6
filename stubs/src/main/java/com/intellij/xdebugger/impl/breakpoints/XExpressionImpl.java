// Stand-in for the host platform: an expression made from its text.
package com.intellij.xdebugger.impl.breakpoints;

import com.intellij.xdebugger.XExpression;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class XExpressionImpl implements XExpression {
  private final String myExpression;

  /**
   * Keeps only text; the platform also keeps language and mode.
   */
  private XExpressionImpl(@NotNull String expression) {
    myExpression = expression;
  }

  @Nullable
  public static XExpressionImpl fromText(@Nullable String text) {
    return text == null ? null : new XExpressionImpl(text);
  }

  @NotNull
  @Override
  public String getExpression() {
    return myExpression;
  }
}
