/*
 * Reports Go type mismatches in call arguments, `if` and `for` conditions, range operands,
 * expression-switch cases and return statements. A fresh visitor is built per problems holder.
 * Each visit method picks the expressions to check and an ErrorMessage producer for the wording,
 * then hands them to checkExpression. checkExpression derives the expected types from the
 * expression's context, unless the caller supplies them, and registers a problem when the
 * expression does not fit. Return statements are checked separately by value count and
 * assignability, with a quick fix offered when values are missing.
 */
package com.selradex.inspections;

import com.selradex.psi.GoArgumentList;
import com.selradex.psi.GoArrayOrSliceType;
import com.selradex.psi.GoCallExpr;
import com.selradex.psi.GoExprCaseClause;
import com.selradex.psi.GoExprSwitchStatement;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoForClause;
import com.selradex.psi.GoForStatement;
import com.selradex.psi.GoIfStatement;
import com.selradex.psi.GoLeftHandExprList;
import com.selradex.psi.GoParamDefinition;
import com.selradex.psi.GoParameters;
import com.selradex.psi.GoRangeClause;
import com.selradex.psi.GoResult;
import com.selradex.psi.GoReturnStatement;
import com.selradex.psi.GoSignature;
import com.selradex.psi.GoSignatureOwner;
import com.selradex.psi.GoSimpleStatement;
import com.selradex.psi.GoSpecType;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeReferenceExpression;
import com.selradex.psi.GoVisitor;
import com.selradex.psi.impl.GoExpectedType;
import com.selradex.psi.impl.GoExpectedTypes;
import com.selradex.psi.impl.GoExpressionUtil;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.psi.impl.GoPsiUtil;
import com.selradex.psi.impl.GoTypeUtil;
import com.selradex.quickfix.GoAddMissingReturnValuesQuickFix;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoTypesCompatibilityInspection extends GoInspectionBase {
  @Override
  @NotNull
  protected GoVisitor buildGoVisitor(@NotNull final ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    // All helper methods live inside this anonymous visitor so they can share the captured holder.
    GoVisitor visitor = new GoVisitor() {
      @Override
      public void visitCallExpr(@NotNull GoCallExpr o) {
        // A fixed-size array as the first append argument gets its own report, on top of the
        // per-argument checks below.
        if (GoPsiUtil.isBuiltinFunctionCall(o, "append")) {
          checkFirstElementInAppendCall(o);
        }
        GoArgumentList argumentList = o.getArgumentList();
        List<GoExpression> expressionList = argumentList.getExpressionList();
        boolean variadic = GoPsiImplUtil.hasVariadic(argumentList);
        boolean isRealOrImagCall = GoPsiUtil.isBuiltinFunctionCall(o, "real", "imag");
        int size = expressionList.size();
        for (int i = 0; i < size; i++) {
          // append(bytes, str...) is legal in Go when spreading a string into a byte slice, so the
          // second argument skips the generic check that would expect a slice of the element type.
          if (i == 1 && isAppendVariadicStringToByteSlice(o)) continue;
          // A non-complex argument to real or imag has already been reported by
          // processExpressionInRealOrImagCall, so it is skipped here to avoid a second report.
          if (isRealOrImagCall && !processExpressionInRealOrImagCall(expressionList.get(i))) continue;
          boolean last = i + 1 == size;
          // Only the last argument can be the spread operand of a `...` call, so only it is
          // checked as variadic.
          checkExpression(expressionList.get(i), variadic && last, this::createErrorMessage, null);
        }
        super.visitCallExpr(o);
      }

      @NotNull
      private String createErrorMessage(@NotNull GoExpression e,
                                        boolean variadic,
                                        @NotNull GoExpectedTypes types) {
        GoType type = e.getGoType(null);
        // A nil expression or one with no known type gets no "(type ...)" part in the message.
        String expressionTypeText = GoExpressionUtil.isNil(e) || type == null ? "" : " (type " + calcPresentation(type, type.getPresentationText()) + ")";
        List<String> expectedTypeTexts = ContainerUtil.map(types.asList(), given -> {
          GoExpectedType expected = given;
          GoType innerType = expected.getType();
          String presentation = calcPresentation(innerType, expected.getPresentationText());
          // A spread argument is matched against a slice, so a variadic expected type such as int
          // is shown as "[]int".
          return variadic && expected.isVariadic() ? "[]" + presentation : presentation;
        });
        String expectedText = StringUtil.join(expectedTypeTexts, " or ");
        // With no expected types the "as type" clause is dropped, leaving only the expression and
        // its type.
        return "Cannot use <code>#ref</code>" + expressionTypeText + (expectedText.isEmpty() ? "" : " as type " + expectedText) + " #loc";
      }

      @NotNull
      private String calcPresentation(@Nullable GoType type, @NotNull String presentation) {
        String path = calcPath(type);
        if (StringUtil.isEmpty(path)) {
          return presentation;
        }
        // Prefixes the import path, e.g. path fmt and presentation Stringer give "fmt".Stringer
        // with quotes around fmt; builtin or unresolved types stay bare.
        return "\"" + path + "\"." + presentation;
      }
      
      @Nullable
      private String calcPath(@Nullable GoType type) {
        if (type == null) return null;
        GoTypeReferenceExpression reference = GoPsiImplUtil.findTypeReference(type);
        // A spec type is its own declaration; any other type is resolved through its type
        // reference to find the declaring file.
        PsiElement resolve = type instanceof GoSpecType ? type : reference != null ? reference.resolve() : null;
        PsiFile file = resolve == null ? null : resolve.getContainingFile();
        // Types declared in the builtin file get no path, and neither do types whose file is not a
        // Go file.
        return GoPsiImplUtil.builtin(file) ? null : file instanceof GoFile ? ((GoFile)file).getImportPath(false) : null;
      }

      @Override
      public void visitForStatement(@NotNull GoForStatement o) {
        super.visitForStatement(o);
        // A bare condition (`for cond {}`) is checked directly; otherwise the for clause's
        // condition, which may be null for `for ;; {}` and is ignored by checkCondition.
        GoExpression expression = o.getExpression();
        if (expression != null) {
          checkCondition(expression);
        }
        else {
          GoForClause clause = o.getForClause();
          if (clause != null) {
            checkCondition(clause.getExpression());
          }
        }
      }

      @Override
      public void visitIfStatement(@NotNull GoIfStatement o) {
        super.visitIfStatement(o);
        GoExpression expression = o.getExpression();
        if (expression != null) {
          checkCondition(expression);
        }
        else {
          // When no condition expression is present, the condition may have been parsed as a
          // simple statement.
          GoSimpleStatement statement = ObjectUtils.tryCast(o.getStatement(), GoSimpleStatement.class);
          if (statement != null) {
            GoLeftHandExprList leftHandExprList = statement.getLeftHandExprList();
            List<GoExpression> expressions = leftHandExprList != null ? leftHandExprList.getExpressionList() : Collections.<GoExpression>emptyList();
            // Only a lone left-hand expression with no right-hand side or nested statement counts
            // as the condition; assignments and declarations are left alone.
            if (expressions.size() == 1 && statement.getExpression() == null && statement.getStatement() == null) {
              checkCondition(ContainerUtil.getFirstItem(expressions));
            }
          }
        }
      }

      @Override
      public void visitRangeClause(@NotNull GoRangeClause o) {
        super.visitRangeClause(o);
        GoExpression expression = o.getRangeExpression();
        // The message ignores its arguments and describes the range expression's own type.
        ErrorMessage errorProducer = (e, variadic, types) -> {
          GoType type = expression != null ? expression.getGoType(null) : null;
          String typeText = type != null ? " (type " + type.getPresentationText() + ")" : "";
          return "Cannot range over data" + typeText + " #loc";
        };
        checkExpression(expression, false, errorProducer, null);
      }

      @Override
      public void visitExprSwitchStatement(@NotNull GoExprSwitchStatement switchStatement) {
        super.visitExprSwitchStatement(switchStatement);
        GoExpression switchExpr = GoPsiUtil.getExprSwitchStatementExpression(switchStatement);
        // A tagless switch is shown as a switch on true, which matches how Go evaluates it.
        String switchExprText = switchExpr != null ? switchExpr.getText() : "true";
        GoExpectedTypes expectedTypes = null;
        String expectedTypesText = null;
        for (GoExprCaseClause caseClause : switchStatement.getExprCaseClauseList()) {
          for (GoExpression expr : caseClause.getExpressionList()) {
            // Expected types come from the first case expression only and are reused, so every
            // case in the switch is checked against the same set and message text.
            if (expectedTypes == null) {
              expectedTypes = GoTypeUtil.getExpectedTypes(expr);
              expectedTypesText = StringUtil.join(ContainerUtil.map(expectedTypes.asList(), GoExpectedType::getPresentationText), " or ");
            }

            checkExpression(expr, false, new ExprSwitchCaseErrorProvider(switchExprText, expectedTypesText, expr), expectedTypes);
          }
        }
      }

      @Override
      public void visitReturnStatement(@NotNull GoReturnStatement o) {
        // The nearest enclosing function or function literal supplies the result types; a return
        // outside any signature owner is not checked.
        GoSignatureOwner signatureOwner = PsiTreeUtil.getParentOfType(o, GoSignatureOwner.class);

        if (signatureOwner == null) return;
        GoType resultType = signatureOwner.getResultType();
        List<GoType> resultTypes = GoTypeUtil.getListOfTypesFromTypeList(resultType);
        int resultSize = resultTypes.size();
        List<GoExpression> exprList = o.getExpressionList();
        List<GoType> expressionTypes = GoTypeUtil.getTypesOfExpressions(exprList);
        int size = expressionTypes.size();
        // One call returning several values, e.g. `return f()` where f returns (int, error), gives
        // two types for one expression; fromTypeList then maps every index to that single
        // expression.
        boolean fromTypeList = size != exprList.size();

        // A bare `return` in a function with named results is allowed. Any other count mismatch is
        // reported, and the quick fix is offered only when values are missing.
        if (size != resultSize && (!hasNamedParametersInResult(signatureOwner) || size != 0)) {
          boolean tooMany = size > resultSize;
          LocalQuickFix[] fixes = tooMany
                                  ? LocalQuickFix.EMPTY_ARRAY
                                  : new LocalQuickFix[]{new GoAddMissingReturnValuesQuickFix()};
          holder.registerProblem(o, (tooMany ? "Too many" : "Not enough") + " arguments to return #loc", fixes);
          return;
        }
        for (int i = 0; i < size; i++) {
          GoExpression expression = exprList.get(fromTypeList ? 0 : i);
          GoType expressionType = expressionTypes.get(i);
          GoType resType = resultTypes.get(i);
          String typePresentationText = resType.getPresentationText();
          // An expression of unknown type skips the assignability check but can still be caught by
          // the nil check below.
          if (expressionType != null && !resType.isAssignableFrom(expressionType)) {
            String message = GoInspectionUtil.getDescriptionForTypeIncompatibility(expression, expressionType, typePresentationText);
            holder.registerProblem(expression, message + "#loc");
          }
          else {
            // True when a literal nil is returned for a result type that cannot be compared to
            // nil, such as int.
            boolean isAllowedComparingToNil = GoExpressionUtil.isNil(expression) && !GoTypeUtil.isAllowedComparingToNil(resType);
            if (isAllowedComparingToNil) {
              String message = GoInspectionUtil.getDescriptionForTypeIncompatibility(expression, null, typePresentationText) +
                               " in return argument";
              holder.registerProblem(expression, message + "#loc");
            }
          }
        }
      }

      private void checkFirstElementInAppendCall(@NotNull GoCallExpr o) {
        GoExpression first = ContainerUtil.getFirstItem(o.getArgumentList().getExpressionList());
        GoType firstType = first != null ? first.getGoType(null) : null;
        // Only arrays are reported; slices and unknown types pass.
        if (firstType instanceof GoArrayOrSliceType && ((GoArrayOrSliceType)firstType).isArray()) {
          holder.registerProblem(first, "First argument to append must be slice; have " + firstType.getPresentationText() + " #loc");
        }
      }

      // Returns true for append(b, s...) where s is a string and b's underlying type is a byte
      // slice. It also returns true when s's type is unknown, which suppresses the second-argument
      // check rather than risk a false report.
      private boolean isAppendVariadicStringToByteSlice(@NotNull GoCallExpr o) {
        if (!GoPsiUtil.isBuiltinFunctionCall(o, "append")) return false;

        GoArgumentList argumentList = o.getArgumentList();
        if (argumentList.getTripleDot() == null) return false;

        List<GoExpression> expressionList = argumentList.getExpressionList();
        // The spread form needs at least the slice and one spread operand.
        if (expressionList.size() <= 1) return false;

        GoExpression byteSlice = expressionList.get(0);
        GoExpression string = expressionList.get(1);

        GoType stringType = string.getGoType(null);
        if (stringType == null) return true;
        if (!GoTypeUtil.isString(stringType)) return false;

        GoType type = byteSlice.getGoType(null);
        GoType underlyingType = type != null ? type.getUnderlyingType() : null;
        return GoTypeUtil.isByteSlice(underlyingType);
      }

      private boolean processExpressionInRealOrImagCall(@NotNull GoExpression expression) {
        GoType type = expression.getGoType(null);
        if (type == null) return true;
        // Takes the underlying type and then its default type, so an untyped complex constant can
        // be matched against the builtin complex types.
        GoType underlyingType = GoTypeUtil.getDefaultType(type.getUnderlyingType());

        if (!GoTypeUtil.identical(underlyingType, GoPsiImplUtil.getBuiltinType("complex64", expression)) &&
            !GoTypeUtil.identical(underlyingType, GoPsiImplUtil.getBuiltinType("complex128", expression))) {
          holder.registerProblem(expression, "Invalid argument <code>#ref</code> (type " + type.getPresentationText() 
                                             + "): must be complex type #loc");
          // Returning false tells visitCallExpr to skip the generic check for this argument.
          return false;
        }
        return true;
      }


      private void checkCondition(@Nullable GoExpression condition) {
        if (condition == null) return;
        // The message always names the condition's own type, whatever the expected types were.
        ErrorMessage errorProducer = (e, variadic, types) -> {
          GoType type = condition.getGoType(null);
          String typeText = type != null ? " (type " + type.getPresentationText() + ")" : "";
          return "non-bool <code>#ref</code>" + typeText + " used as condition #loc";
        };
        checkExpression(condition, false, errorProducer, null);
      }

      private void checkExpression(@Nullable GoExpression expr, 
                                   boolean variadic,
                                   @NotNull ErrorMessage message, 
                                   @Nullable GoExpectedTypes expectedTypes) {
        if (expr == null) return;
        // The switch visitor passes precomputed types; other callers let them be derived from the
        // expression's context.
        if (expectedTypes == null) expectedTypes = GoTypeUtil.getExpectedTypes(expr); 
        // An empty expected-type set means the context imposes nothing, so no problem is reported.
        if (expectedTypes.areEmpty() || expectedTypes.areCompatibleWith(expr, false, variadic, null)) return;
        holder.registerProblem(expr, message.create(expr, variadic, expectedTypes));
      }
    };
    return visitor;
  }

  /**
   * True only when the result is a parenthesized list that declares at least one named parameter;
   * a single unnamed result type returns false early.
   */
  private static boolean hasNamedParametersInResult(@NotNull GoSignatureOwner signatureOwner) {
    GoSignature signature = signatureOwner.getSignature();
    GoResult result = signature != null ? signature.getResult() : null;
    if (result == null) return false;
    GoType type = result.getType();
    if (type != null) return false;
    GoParameters parameters = result.getParameters();
    return parameters != null && !SyntaxTraverser.psiTraverser(parameters).filter(GoParamDefinition.class).toList().isEmpty();
  }

  /**
   * Builds the message for one case expression, using switch text and expected-type text computed
   * once per switch statement.
   */
  private static class ExprSwitchCaseErrorProvider implements ErrorMessage {
    private final String switchExprText;
    private final String expectedTypesText;
    private final GoExpression caseExpr;

    private ExprSwitchCaseErrorProvider(String switchExprText, String expectedTypesText, GoExpression caseExpr) {
      this.switchExprText = switchExprText;
      this.expectedTypesText = expectedTypesText;
      this.caseExpr = caseExpr;
    }

    @NotNull
    @Override
    public String create(@NotNull GoExpression e, boolean variadic, @NotNull GoExpectedTypes types) {
      String msg = "Invalid case <code>#ref</code> in switch";
      if (!StringUtil.isEmpty(switchExprText)) {
        msg += " on " + switchExprText;
      }
      // The mismatched-types detail is added only for a non-nil case whose type text and expected
      // text are both non-empty.
      if (!GoExpressionUtil.isNil(caseExpr)) {
        GoType actualType = caseExpr.getGoType(null);
        String actualTypeText = actualType != null ? actualType.getPresentationText() : null;
        if (!StringUtil.isEmpty(actualTypeText) && !StringUtil.isEmpty(expectedTypesText)) {
          msg += " (mismatched types " + actualTypeText + " and " + expectedTypesText + ")"; 
        }
      }
      return msg + " #loc";
    }
  }

  /**
   * Producers get the checked expression, the variadic flag and the expected types; the condition
   * and range producers ignore all three.
   */
  interface ErrorMessage {
    @NotNull
    String create(@NotNull GoExpression e, boolean variadic, @NotNull GoExpectedTypes types);
  }
}
