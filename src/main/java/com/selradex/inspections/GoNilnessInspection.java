package com.selradex.inspections;

import com.selradex.psi.GoBlock;
import com.selradex.psi.GoConditionalExpr;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoMethodDeclaration;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoParamDefinition;
import com.selradex.psi.GoReceiver;
import com.selradex.psi.GoReferenceExpression;
import com.selradex.psi.GoVarDefinition;
import com.selradex.psi.impl.GoExpressionUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Nilness rules that the data-flow analysis shares: which elements hold values that may be nil,
 * and which methods may be called on a nil receiver.
 */
public final class GoNilnessInspection {
  private GoNilnessInspection() {
  }

  /**
   * The element as a variable, parameter or receiver definition, or null when it is none of them.
   */
  @Nullable
  @Contract("null -> null")
  public static GoNamedElement tryCastToVariableOrParameterDefinition(@Nullable PsiElement element) {
    return element instanceof GoVarDefinition || element instanceof GoParamDefinition || element instanceof GoReceiver
           ? (GoNamedElement)element : null;
  }

  /**
   * Whether the method handles a nil receiver: its body compares the receiver with nil. An unknown
   * method (an interface method or an unresolved call) does not.
   */
  public static boolean allowsNilReceiver(@Nullable GoMethodDeclaration method) {
    GoReceiver receiver = method != null ? method.getReceiver() : null;
    GoBlock block = method != null ? method.getBlock() : null;
    if (receiver == null || block == null) return false;
    for (GoConditionalExpr condition : PsiTreeUtil.findChildrenOfType(block, GoConditionalExpr.class)) {
      if (GoExpressionUtil.isNil(condition.getRight()) && isReferenceTo(condition.getLeft(), receiver) ||
          GoExpressionUtil.isNil(condition.getLeft()) && isReferenceTo(condition.getRight(), receiver)) {
        return true;
      }
    }
    return false;
  }

  private static boolean isReferenceTo(@Nullable GoExpression expression, @NotNull GoReceiver receiver) {
    return expression instanceof GoReferenceExpression && receiver.equals(((GoReferenceExpression)expression).resolve());
  }
}
