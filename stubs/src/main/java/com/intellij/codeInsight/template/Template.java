// Stand-in for the host platform: a live template, a list of text and variable segments.
package com.intellij.codeInsight.template;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Template {
  public static final String END = "END";

  public abstract void addTextSegment(@NotNull String text);

  /** A segment showing the value of the variable of that name. */
  public abstract void addVariableSegment(@NotNull String name);

  /**
   * Defines a variable and adds a segment showing it. The value is computed from {@code expression};
   * when that gives nothing, from {@code defaultValueExpression}.
   */
  public abstract void addVariable(@NotNull String name,
                                   @Nullable Expression expression,
                                   @Nullable Expression defaultValueExpression,
                                   boolean isAlwaysStopAt);

  /**
   * Defines a variable whose value is given by {@code expression}, a text that may name other
   * variables as {@code $NAME$}; no segment is added.
   */
  public abstract void addVariable(@NotNull String name,
                                   @NotNull String expression,
                                   @NotNull String defaultValueExpression,
                                   boolean isAlwaysStopAt);

  /** Where the caret goes when the template is finished. */
  public abstract void addEndVariable();

  public abstract void setToReformat(boolean toReformat);

  public abstract boolean isToReformat();

  /** The text of the segments, the variables written as {@code $NAME$}. */
  @NotNull
  public abstract String getTemplateText();
}
