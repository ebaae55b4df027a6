/*
 * Reports calls whose callee has a known underlying type that is not a function type, such as
 * calling an int variable. Void light types and C types are let through, and type conversions like
 * T(x) are not reported.
 */
package com.selradex.inspections;

import com.selradex.psi.GoCallExpr;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoFunctionType;
import com.selradex.psi.GoType;
import com.selradex.psi.GoVisitor;
import com.selradex.psi.impl.GoCType;
import com.selradex.psi.impl.GoLightType;
import com.selradex.psi.impl.GoPsiUtil;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;

import org.jetbrains.annotations.NotNull;

public class GoNonFunctionCallInspection extends GoInspectionBase {
  @Override
  protected @NotNull GoVisitor buildGoVisitor(@NotNull final ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    return new GoVisitor() {
      @Override
      public void visitCallExpr(@NotNull GoCallExpr o) {
        GoExpression expression = o.getExpression();
        GoType type = expression.getGoType(null);
        // Unresolved types give null and are skipped, so an unknown callee is never reported.
        GoType underlyingType = type != null ? type.getUnderlyingType() : null;
        if (underlyingType != null &&
            !(underlyingType instanceof GoLightType.LightVoidType) &&
            !(underlyingType instanceof GoCType) &&
            !(underlyingType instanceof GoFunctionType) &&
            !GoPsiUtil.isConversionExpression(o)) {
          // The message shows the declared type rather than the underlying one, so a named type
          // appears under its own name.
          String message = "Cannot call non-function " + expression.getText() + " (type " + type.getPresentationText() + ")";
          holder.registerProblem(expression, message);
        }
      }
    };
  }
}
