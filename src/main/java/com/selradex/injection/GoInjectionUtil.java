/*
 * Decides whether a PSI element is the argument at a given index of a call expression, looking
 * through any parentheses around it. If it is, the callee's reference and the call are passed to a
 * callback.
 */
package com.selradex.injection;

import com.selradex.psi.GoArgumentList;
import com.selradex.psi.GoCallExpr;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoParenthesesExpr;
import com.selradex.psi.GoReferenceExpression;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PairConsumer;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class GoInjectionUtil {
  static boolean injectIntoArgument(int argumentNumber, @NotNull PsiElement host, @NotNull PairConsumer<GoReferenceExpression, GoCallExpr> injector) {
    PsiElement topMostExpression = host;
    PsiElement argumentList = host.getParent();
    // Climbs through nested parentheses, so that in f((x)) the outermost wrapper is the element
    // compared against the argument slot.
    while (argumentList instanceof GoParenthesesExpr) {
      topMostExpression = argumentList;
      argumentList = argumentList.getParent();
    }

    if (!(argumentList instanceof GoArgumentList)) return false;

    List<GoExpression> expressionList = ((GoArgumentList)argumentList).getExpressionList();
    // Rejects the element when the list is too short for the index, e.g. index 1 with only one
    // argument, or when that slot holds a different expression.
    if (expressionList.isEmpty() || expressionList.size() < argumentNumber + 1 || expressionList.get(argumentNumber) != topMostExpression) {
      return false;
    }
    
    GoCallExpr callExpression = ObjectUtils.tryCast(argumentList.getParent(), GoCallExpr.class);
    if (callExpression == null) return false;

    GoExpression ce = callExpression.getExpression();
    GoReferenceExpression referenceExpression = ObjectUtils.tryCast(ce, GoReferenceExpression.class);
    // Any other callee shape gets no callback, yet true is still returned, because the argument
    // position itself matched.
    if (referenceExpression != null) {
      injector.consume(referenceExpression, callExpression);
    }
    return true;
  }
}
