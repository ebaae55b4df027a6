/*
 * Reports calls to the Go standard library's strings.Replace whose last argument is numeric and
 * evaluates to zero. For each call expression the visitor first confirms the callee is named
 * Replace and resolves to a function declaration in the SDK package strings, then reads the final
 * argument's type and computed value, and registers a problem on that argument when the value
 * matches.
 */
package com.selradex.inspections;

import com.selradex.psi.GoCallExpr;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoFunctionDeclaration;
import com.selradex.psi.GoReferenceExpression;
import com.selradex.psi.GoVisitor;
import com.selradex.psi.impl.GoPsiUtil;
import com.selradex.psi.impl.GoTypeUtil;
import com.selradex.util.Value;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.util.Comparing;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GoStringsReplaceCountInspection extends GoInspectionBase {
  @NotNull
  @Override
  protected GoVisitor buildGoVisitor(@NotNull final ProblemsHolder holder, @NotNull LocalInspectionToolSession s) {
    return new GoVisitor() {
      @Override
      public void visitCallExpr(@NotNull GoCallExpr callExpr) {
        super.visitCallExpr(callExpr);
        if (isStringsReplaceCall(callExpr)) {
          checkCountArgument(callExpr);
        }
      }

      private boolean isStringsReplaceCall(GoCallExpr callExpr) {
        GoReferenceExpression functionRef = GoPsiUtil.getCallReference(callExpr);
        // The name text check runs before the costlier resolve, so most calls are rejected early.
        if (functionRef == null || !functionRef.getIdentifier().textMatches("Replace")) {
          return false;
        }
        PsiElement resolve = functionRef.resolve();
        if (!(resolve instanceof GoFunctionDeclaration)) {
          return false;
        }
        return GoInspectionUtil.isInSdkPackage(resolve, "strings");
      }

      private void checkCountArgument(@NotNull GoCallExpr callExpr) {
        List<GoExpression> args = callExpr.getArgumentList().getExpressionList();
        // The count is taken to be the last argument; an empty argument list yields null and
        // nothing is reported.
        GoExpression countArgument = ContainerUtil.getLastItem(args);
        if (countArgument == null || !GoTypeUtil.isNumericType(countArgument.getGoType(null))) return;

        Value value = countArgument.getValue();
        // An argument with no computable value gives a null number, which is never reported.
        Number number = value == null ? null : value.getNumber();

        // Comparing.equal with 0L matches only a number equal to the Long zero, so a count of -1
        // or an unknown variable passes silently.
        if (!Comparing.equal(0L, number)) return;

        holder.registerProblem(
          countArgument, "Count argument strings.Replace should not be <code>#ref</code> #loc", ProblemHighlightType.GENERIC_ERROR_OR_WARNING
        );
      }
    };
  }
}
