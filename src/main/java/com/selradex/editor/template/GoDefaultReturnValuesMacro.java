/*
 * Live template macro that expands to the default values a function would return, separated by
 * commas. It finds the nearest enclosing signature owner of the template position, splits its
 * result type into single types, asks GoReturnValuesCompletionContributor for one value per type,
 * and, when an error variable name is passed as the first argument, puts that name in place of the
 * value for the first error-typed result.
 */
package com.selradex.editor.template;

import com.selradex.completion.GoReturnValuesCompletionContributor;
import com.selradex.psi.GoSignatureOwner;
import com.selradex.psi.GoType;
import com.selradex.psi.impl.GoTypeUtil;
import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.TextResult;
import com.intellij.codeInsight.template.macro.MacroBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoDefaultReturnValuesMacro extends MacroBase {
  public GoDefaultReturnValuesMacro() {
    super("defaultReturnValues", "defaultReturnValues(errorVariableName)");
  }

  @Nullable
  @Override
  protected Result calculateResult(@NotNull Expression[] params, ExpressionContext context, boolean quick) {
    // The argument is optional: with no parameter or no result, errorHolder stays null and plain
    // default values are produced.
    Expression p = ArrayUtil.getFirstElement(params);
    Result result = p != null ? p.calculateResult(context) : null;
    String errorHolder = result != null ? result.toString() : null;
    PsiElement element = context.getPsiElementAtStartOffset();
    if (element == null) return null;
    String value = defaultReturnValuesWithError(element, errorHolder);
    return value != null ? new TextResult(value) : null;
  }

  @Nullable
  private static String defaultReturnValuesWithError(@NotNull PsiElement element, @Nullable String errorVariable) {
    GoSignatureOwner s = PsiTreeUtil.getParentOfType(element, GoSignatureOwner.class);
    GoType resultType = s != null ? s.getResultType() : null;
    // A function with no results, or a position outside any signature owner, gives no text.
    if (resultType == null) return null;

    List<GoType> types = GoTypeUtil.getListOfTypesFromTypeList(resultType);
    List<String> returnValues = GoReturnValuesCompletionContributor.getReturnValues(types);
    // If some type got no value the two lists differ in length, and the macro gives nothing rather
    // than a partial list.
    if (types.size() != returnValues.size()) return null;
    if (errorVariable == null) return String.join(", ", returnValues);
    
    // Only the first error position is replaced; for results (T, error, error) with values v1, v2,
    // v3 and name err, the text becomes v1, err, v3.
    int errPosition = ContainerUtil.indexOf(types, GoTypeUtil::isError);
    if (errPosition >= 0) returnValues.set(errPosition, errorVariable);

    return String.join(", ", returnValues);
  }
}
