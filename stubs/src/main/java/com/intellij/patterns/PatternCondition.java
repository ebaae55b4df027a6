// Stand-in for the host platform: a named condition that a pattern adds with `with`.
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PatternCondition<T> {
  private final String myDebugMethodName;

  public PatternCondition(@Nullable String debugMethodName) {
    myDebugMethodName = debugMethodName;
  }

  public abstract boolean accepts(@NotNull T t, ProcessingContext context);

  @Override
  public String toString() {
    return String.valueOf(myDebugMethodName);
  }
}
