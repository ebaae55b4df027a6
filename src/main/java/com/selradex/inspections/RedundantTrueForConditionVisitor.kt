/*
 * Reports a `for` statement whose condition, after unwrapping parentheses, is the boolean constant
 * true. The problem is registered on the condition itself, with a quick fix built from it.
 */
package com.selradex.inspections

import com.selradex.inspections.core.GoInspectionMessageWithI18n
import com.selradex.inspections.core.GoProblemsHolder
import com.selradex.psi.GoForStatement
import com.selradex.psi.GoVisitor
import com.selradex.psi.impl.GoExpressionUtil
import com.selradex.quickfix.GoAlwaysTrueForConditionQuickFix
import com.intellij.codeInspection.ProblemHighlightType

internal class RedundantTrueForConditionVisitor(private val myHolder: GoProblemsHolder) : GoVisitor() {
  override fun visitForStatement(o: GoForStatement) {
    super.visitForStatement(o)
    val condition = o.expression
    val boolConst = GoExpressionUtil.getBoolConst(condition?.unwrapParentheses())
    // Comparing with Boolean.TRUE is false for both a null result and false, so only a
    // constant-true condition is reported.
    if (java.lang.Boolean.TRUE == boolConst) {
      myHolder.registerProblem(condition!!, GoInspectionMessageWithI18n.message("go.inspection.problem.redundant.for.condition"),
                               ProblemHighlightType.GENERIC_ERROR_OR_WARNING,
                               GoAlwaysTrueForConditionQuickFix(condition))
    }
  }
}
