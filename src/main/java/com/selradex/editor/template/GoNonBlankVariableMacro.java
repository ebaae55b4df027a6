/*
 * Provides a template macro that returns the first entry of a comma-separated list that is not the
 * blank identifier "_", or empty text when no entry qualifies.
 */
package com.selradex.editor.template;

import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.TextResult;
import com.intellij.codeInsight.template.macro.MacroBase;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoNonBlankVariableMacro extends MacroBase {
  public GoNonBlankVariableMacro() {
    // The first argument is the macro name used in templates and the second is the usage text.
    super("nonBlankVariable", "nonBlankVariable(commaSeparatedList)");
  }

  @Nullable
  @Override
  protected Result calculateResult(@NotNull Expression[] params, ExpressionContext context, boolean quick) {
    // Only the first parameter is read; with no parameters the result is null.
    Expression param = ArrayUtil.getFirstElement(params);
    Result paramResult = param != null ? param.calculateResult(context) : null;
    String paramText = paramResult != null ? paramResult.toString() : null;
    if (paramText == null) return null;
    // Entries are trimmed so that spaces after commas do not hide a "_", e.g. "_, err , x" gives
    // "_", "err", "x".
    List<String> elements = ContainerUtil.map(StringUtil.split(paramText, ","), e -> StringUtil.trim(e));
    // For that example find returns "err"; notNullize turns a miss such as "_, _" into "".
    return new TextResult(StringUtil.notNullize(ContainerUtil.find(elements, e -> !"_".equals(e))));
  }
}
