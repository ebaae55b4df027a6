// Stand-in for the host platform: a liveTemplateMacro, a function usable in a template variable's expression.
package com.intellij.codeInsight.template;

import com.intellij.codeInsight.lookup.LookupElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Macro {
  /** The name the expression calls it by. */
  public abstract String getName();

  /** The name with its parameters, as the template editor lists it. */
  public String getPresentableName() {
    return getName() + "()";
  }

  @Nullable
  public abstract Result calculateResult(@NotNull Expression[] params, ExpressionContext context);

  @Nullable
  public Result calculateQuickResult(@NotNull Expression[] params, ExpressionContext context) {
    return null;
  }

  @Nullable
  public LookupElement[] calculateLookupItems(@NotNull Expression[] params, ExpressionContext context) {
    return null;
  }

  /** Whether the macro is offered in templates of that context. */
  public boolean isAcceptableInContext(TemplateContextType context) {
    return true;
  }
}
