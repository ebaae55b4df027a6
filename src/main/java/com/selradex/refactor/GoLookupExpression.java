/*
 * Supplies a live-template expression whose value comes from a set of candidate names. The first
 * name from getNames becomes the default text, and a completion popup is offered only when there
 * is more than one choice.
 */
package com.selradex.refactor;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.TextResult;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoLookupExpression extends Expression {
  /**
   * The set is kept exactly as passed. Which name becomes the default depends on the set's
   * iteration order.
   */
  protected final Set<String> myNames;

  public GoLookupExpression(@NotNull Set<String> names) {
    myNames = names;
  }

  @Nullable
  @Override
  public Result calculateResult(ExpressionContext context) {
    // An empty set yields empty text rather than a null result.
    return new TextResult(StringUtil.notNullize(ContainerUtil.getFirstItem(getNames(context))));
  }

  @Nullable
  @Override
  public Result calculateQuickResult(ExpressionContext context) {
    // Returning null means no value is offered during quick evaluation; only the full result above
    // supplies the default.
    return null;
  }

  @NotNull
  @Override
  public LookupElement[] calculateLookupItems(ExpressionContext context) {
    Set<String> names = getNames(context);
    // A single name produces no popup, since the default already holds it.
    return names.size() > 1 ? ContainerUtil.map2Array(names, LookupElement.class, s -> LookupElementBuilder.create(s)) : LookupElement.EMPTY_ARRAY;
  }

  @NotNull
  protected Set<String> getNames(ExpressionContext context) {
    return myNames;
  }
}
