/*
 * Reports assignments that store the result of a sync/atomic add call back into the same location
 * whose address was passed to that call, for example x = atomic.AddInt64(&x, 1). The visitor
 * handles plain assignments and short variable declarations, pairs left and right sides by
 * position, and sends each pair whose right side calls a recognised add function to a check that
 * compares the target with the call's first argument. Two shapes are matched: a target x against
 * &x, and a dereferenced *p against p.
 */
package com.selradex.inspections.vet;

import com.selradex.inspections.GoInspectionBase;
import com.selradex.inspections.GoInspectionUtil;
import com.selradex.psi.GoAssignmentStatement;
import com.selradex.psi.GoCallExpr;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoFunctionDeclaration;
import com.selradex.psi.GoReferenceExpression;
import com.selradex.psi.GoShortVarDeclaration;
import com.selradex.psi.GoUnaryExpr;
import com.selradex.psi.GoVarDefinition;
import com.selradex.psi.GoVisitor;
import com.selradex.psi.impl.GoExpressionUtil;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoVetAtomicInspection extends GoInspectionBase {
  /**
   * Call names are matched against this set by identifier text first, so the more costly resolve
   * in isAtomicAddFunction runs only for these candidates.
   */
  private static final Set<String> ATOMIC_ADD_FUNCTIONS = ContainerUtil.newHashSet(
    "AddInt32", "AddInt64", "AddUint32", "AddUint64", "AddUintptr"
  );

  @NotNull
  @Override
  protected GoVisitor buildGoVisitor(@NotNull final ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    return new GoVisitor() {
      @Override
      public void visitAssignmentStatement(@NotNull GoAssignmentStatement assignmentStatement) {
        super.visitAssignmentStatement(assignmentStatement);
        processAssignments(assignmentStatement.getLeftHandExprList().getExpressionList(), assignmentStatement.getExpressionList());
      }

      @Override
      public void visitShortVarDeclaration(@NotNull GoShortVarDeclaration shortVarDeclaration) {
        super.visitShortVarDeclaration(shortVarDeclaration);
        processAssignments(shortVarDeclaration.getVarDefinitionList(), shortVarDeclaration.getExpressionList());
      }

      private <T extends PsiElement> void processAssignments(@NotNull List<T> left, @NotNull List<GoExpression> right) {
        // Forms such as a, b = f() have unequal counts and are skipped, since targets cannot then
        // be paired with calls by position.
        if (left.size() != right.size()) return;
        for (Pair<T, GoExpression> pair : ContainerUtil.zip(left, right)) {
          // Definitions that GoInspectionUtil reports as primary are skipped, so in a := only the
          // remaining definitions reach the check.
          if (pair.first instanceof GoVarDefinition && GoInspectionUtil.isPrimaryDefinition(pair.first)) continue;
          GoCallExpr call = ObjectUtils.tryCast(pair.second, GoCallExpr.class);
          GoReferenceExpression calledRef = call != null ? ObjectUtils.tryCast(call.getExpression(), GoReferenceExpression.class) : null;
          if (isAtomicAddFunction(calledRef)) {
            checkAtomicAddAssignment(pair.first, call);
          }
        }
      }

      private <T extends PsiElement> void checkAtomicAddAssignment(@NotNull T left, @NotNull GoCallExpr right) {
        List<GoExpression> args = right.getArgumentList().getExpressionList();
        // The add functions take an address and a delta, so any other argument count is not
        // matched.
        if (args.size() != 2) return;

        GoExpression firstArg = args.get(0);
        // The first branch matches x = atomic.AddInt32(&x, 1), where the argument is & applied to
        // the target; the second matches *p = atomic.AddInt32(p, 1), where the target is * applied
        // to the argument.
        if (firstArg instanceof GoUnaryExpr && ((GoUnaryExpr )firstArg).getBitAnd() != null && identical(left, ((GoUnaryExpr )firstArg).getExpression())
          || left instanceof GoUnaryExpr && ((GoUnaryExpr )left).getMul() != null && GoExpressionUtil.identical(((GoUnaryExpr )left).getExpression(), firstArg)) {
          holder.registerProblem(left, "Direct assignment to atomic value");
        }
      }

      // Expressions are compared structurally by GoExpressionUtil. A var definition is compared by
      // what it and the right side resolve to. An unresolved definition gives false, and a right
      // side that is not a reference resolves to null, which is then passed to isEquivalentTo.
      private <T extends PsiElement> boolean identical(@NotNull T left, @Nullable GoExpression right) {
        if (left instanceof GoExpression) {
          return GoExpressionUtil.identical((GoExpression)left, right);
        }

        if (left instanceof GoVarDefinition) {
          PsiReference leftReference = left.getReference();
          PsiElement leftResolve = leftReference != null ? leftReference.resolve() : null;
          if (leftResolve == null) return false;
          PsiElement rightResolve = ObjectUtils.doIfCast(right, GoReferenceExpression.class, GoReferenceExpression::resolve);
          return leftResolve.isEquivalentTo(rightResolve);
        }

        return false;
      }
    };
  }

  @Contract("null -> false")
  private static boolean isAtomicAddFunction(@Nullable GoReferenceExpression ref) {
    if (ref == null) return false;
    String identifierText = ref.getIdentifier().getText();
    if (!ATOMIC_ADD_FUNCTIONS.contains(identifierText)) return false;
    // Requiring a function declaration inside the SDK sync/atomic package keeps same-named
    // functions from other packages from being reported.
    GoFunctionDeclaration function = ObjectUtils.tryCast(ref.resolve(), GoFunctionDeclaration.class);
    return function != null && GoInspectionUtil.isInSdkPackage(function, "sync/atomic");
  }
}
