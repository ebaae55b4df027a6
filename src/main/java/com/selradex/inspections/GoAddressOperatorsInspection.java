/*
 * Reports misuse of Go's unary address and indirection operators. For `&`, it strips parentheses
 * from the operand and flags it unless the operand is missing, addressable and not nil, or a
 * composite literal. For `*`, it flags operands whose underlying type is not a pointer, unless the
 * operand refers to a type spec. Each problem is registered on the whole unary expression, with no
 * quick fixes.
 */
package com.selradex.inspections;

import com.selradex.psi.GoCompositeLit;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoPointerType;
import com.selradex.psi.GoReferenceExpression;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.GoUnaryExpr;
import com.selradex.psi.GoVisitor;
import com.selradex.psi.impl.GoCType;
import com.selradex.psi.impl.GoExpressionUtil;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;

public class GoAddressOperatorsInspection extends GoInspectionBase {
  @NotNull
  @Override
  protected GoVisitor buildGoVisitor(@NotNull final ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    return new GoVisitor() {
      @Override
      public void visitUnaryExpr(@NotNull GoUnaryExpr o) {
        super.visitUnaryExpr(o);
        if (o.getBitAnd() != null) { // address of
          GoExpression expression = GoPsiImplUtil.unwrapParentheses(o.getExpression());
          // A missing operand is skipped; `&T{}` passes through the composite-literal branch,
          // while `&nil` is flagged by the nil check.
          if (!(expression == null || GoExpressionUtil.isAddressable(expression) && !GoExpressionUtil.isNil(expression) || expression instanceof GoCompositeLit)) {
            // Falls back to a fixed label when the operand has empty text.
            String name = StringUtil.defaultIfEmpty(expression.getText(), "non-addressable operand");
            String msg = "Cannot take the address of <code>" + name + "</code> #loc";
            holder.registerProblem(o, msg, new LocalQuickFix[0]);
          }
        }
        else if (o.getMul() != null) { // star expression
          GoExpression expression = o.getExpression();
          GoType type = expression != null ? expression.getGoType(null) : null;
          GoType typeUnderlyingType = type != null ? type.getUnderlyingType() : null;
          // Operands of unknown or C types are not reported.
          if (typeUnderlyingType == null || typeUnderlyingType instanceof GoCType) return;

          if (!(typeUnderlyingType instanceof GoPointerType)) {
            GoReferenceExpression refExpr = GoPsiImplUtil.unwrapMulOrPar(expression);
            // When the operand reference resolves to a type spec, such as `*T`, the star is not
            // reported.
            if (refExpr == null || !(refExpr.resolve() instanceof GoTypeSpec)) {
              String msg = "Invalid indirect of <code>%s</code> (type <code>%s</code>)";
              // `type` is non-null here, because a null type would have given a null underlying
              // type and returned early.
              holder.registerProblem(o, String.format(msg, expression.getText(), type.getPresentationText()),
                                     new LocalQuickFix[0]);
            }
          }
        }
      }
    };
  }
}
