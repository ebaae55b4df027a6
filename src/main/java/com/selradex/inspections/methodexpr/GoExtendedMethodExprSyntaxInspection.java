/*
 * Flags method expressions whose receiver is something other than a type name or a pointer to one,
 * but only for modules whose SDK lacks support for any receiver type there. For each reference
 * expression, the visitor finds the module and asks its SDK about support. It then takes the
 * qualifier and, if it is in receiver position, tests it with isTypeNameOrPointerToTypeName. That
 * test unwraps parentheses and pointers before checking the result.
 */
package com.selradex.inspections.methodexpr;

import com.selradex.inspections.GoInspectionBase;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoParType;
import com.selradex.psi.GoPointerType;
import com.selradex.psi.GoQualifierOwner;
import com.selradex.psi.GoReferenceExpression;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.GoVisitor;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.psi.impl.GoPsiUtil;
import com.selradex.sdk.GoSdkService;
import com.selradex.util.GoUtil;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoExtendedMethodExprSyntaxInspection extends GoInspectionBase {
  @NotNull
  @Override
  protected GoVisitor buildGoVisitor(@NotNull final ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    return new GoVisitor() {
      @Override
      public void visitReferenceExpression(@NotNull GoReferenceExpression ref) {
        super.visitReferenceExpression(ref);

        Module module = GoUtil.module(ref);
        if (module == null) return;

        // When the SDK already accepts any receiver type, nothing is reported.
        if (GoSdkService.getInstance(ref.getProject()).getSdk(module).supportsAnyTypeForMethodExprReceiver()) return;

        PsiElement qualifier = ref.getQualifier();
        // Qualifier owners and qualifiers outside method-expression receiver position are skipped.
        if (qualifier == null || qualifier instanceof GoQualifierOwner || !GoPsiUtil.isMethodExprReceiver(qualifier)) return;
        if (!isTypeNameOrPointerToTypeName(qualifier)) {
          String msg = "Unexpected receiver type, extended method expressions syntax is available since Go 1.10";
          holder.registerProblem(ref, msg);
        }
      }
    };
  }

  /**
   * An expression passes only if its unwrapped form resolves to a type spec. A type passes only if
   * its unwrapped form has a type reference. Any other qualifier kind passes.
   */
  private static boolean isTypeNameOrPointerToTypeName(PsiElement qualifier) {
    if (qualifier instanceof GoExpression) {
      GoReferenceExpression expression = GoPsiImplUtil.unwrapMulOrPar((GoExpression)qualifier);
      return expression != null && expression.resolve() instanceof GoTypeSpec;
    }
    if (qualifier instanceof GoType) {
      GoType type = unwrapMulOrPar((GoType)qualifier);
      return type != null && type.getTypeReferenceExpression() != null;
    }
    return true;
  }

  @Nullable
  private static GoType unwrapMulOrPar(@NotNull GoType type) {
    // One outer parenthesis layer is removed before the pointer loop. So (*T) becomes T, while
    // *(T) stops at the parenthesized (T).
    type = type instanceof GoParType ? ((GoParType)type).getActualType() : type;
    while (type instanceof GoPointerType) {
      type = ((GoPointerType)type).getActualType();
    }
    return type;
  }
}
