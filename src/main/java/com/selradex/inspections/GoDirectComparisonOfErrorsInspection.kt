/*
 * Flags Go `==` and `!=` comparisons and expression switches whose operands all have error type,
 * and offers quick fixes that rewrite them as `errors.Is` calls. A GoVisitor checks each
 * conditional expression and each expression switch, and registers a weak warning only when
 * isEqualityComparisonWithErrors or isSwitchOnErrors holds; a nil or io.EOF operand exempts a
 * comparison. Each quick fix runs the same predicate again on its element, then builds replacement
 * text through a GoTemplate over that element's text range, so detection and rewriting agree. The
 * equality fix orders the arguments by where each operand is defined; the switch fix rebuilds the
 * whole switch so that each case expression becomes its own condition.
 */
package com.selradex.inspections

import com.selradex.GoTypes
import com.selradex.i18n.GoBundle
import com.selradex.inspections.core.GoInspectionBase
import com.selradex.inspections.core.GoProblemsHolder
import com.selradex.psi.GoCallExpr
import com.selradex.psi.GoCompositeElement
import com.selradex.psi.GoConditionalExpr
import com.selradex.psi.GoExprSwitchStatement
import com.selradex.psi.GoExpression
import com.selradex.psi.GoFile
import com.selradex.psi.GoFunctionLit
import com.selradex.psi.GoFunctionOrMethodDeclaration
import com.selradex.psi.GoReferenceExpression
import com.selradex.psi.GoVarDefinition
import com.selradex.psi.GoVisitor
import com.selradex.psi.impl.GoExpressionUtil
import com.selradex.psi.impl.GoTypeUtil
import com.selradex.refactor.template.GoTemplate
import com.selradex.util.GoStdlibUtil
import com.intellij.codeInspection.LocalInspectionToolSession
import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.elementType
import com.intellij.psi.util.parentOfTypes
import com.intellij.refactoring.suggested.startOffset
import kotlin.math.abs
import kotlin.reflect.KClass

class GoDirectComparisonOfErrorsInspection : GoInspectionBase() {
    override fun buildGoVisitor(holder: GoProblemsHolder, session: LocalInspectionToolSession): GoVisitor = object : GoVisitor() {
        override fun visitConditionalExpr(conditionalExpr: GoConditionalExpr) {
            // Nothing is reported unless GoErrorHandlingUtil.goSdkSupportsErrorsIsAndAs accepts
            // this element.
            if (!GoErrorHandlingUtil.goSdkSupportsErrorsIsAndAs(conditionalExpr)) return
            if (isEqualityComparisonWithErrors(conditionalExpr)) {
                // The problem covers the whole conditional expression, and that same element is
                // handed to the fix as its start element.
                holder.registerProblem(conditionalExpr,
                    message("go.inspection.problem.comparison.with.errors.using.equality.fails.on.wrapped.errors"),
                    ProblemHighlightType.WEAK_WARNING, GoUseErrorIsInEqualityConditionQuickFix(conditionalExpr))
            }
        }

        override fun visitExprSwitchStatement(switchStatement: GoExprSwitchStatement) {
            if (!GoErrorHandlingUtil.goSdkSupportsErrorsIsAndAs(switchStatement)) return
            if (isSwitchOnErrors(switchStatement)) {
                // The `!!` cannot fail here, because isSwitchOnErrors returns false when the
                // condition is null.
                holder.registerProblem(switchStatement.condition!!,
                    message("go.inspection.problem.switch.on.error.fails.on.wrapped.errors"),
                    ProblemHighlightType.WEAK_WARNING, GoUseErrorIsInSwitchStatementQuickFix(switchStatement))
            }
        }
    }

    /**
     * Example: `err == ErrNotFound` with both operands of error type gives true; `err != nil` and
     * `err == io.EOF` give false because one side is safe; `a < b` gives false because of its
     * operator.
     */
    private fun isEqualityComparisonWithErrors(conditionalExpr: GoConditionalExpr): Boolean {
        val left = conditionalExpr.left
        val right = conditionalExpr.right ?: return false
        return (isEqualOperator(conditionalExpr) || isNotEqualOperator(conditionalExpr)) &&
                !(isSafeToCompareWithErrors(left) || isSafeToCompareWithErrors(right)) &&
                isErrorType(left) && isErrorType(right)
    }

    private fun isSwitchOnErrors(switchStatement: GoExprSwitchStatement): Boolean {
        // A switch with no clauses is rejected, which also lets addSwitchStatement call
        // `exprCaseClauseList.first()` after invoke repeats this check.
        if (switchStatement.exprCaseClauseList.isEmpty()) return false
        val condition = switchStatement.condition ?: return false
        return when {
            isSafeToCompareWithErrors(condition) -> false
            !isErrorType(condition) -> false
            else -> hasClauseExpressionsWithErrorType(switchStatement)
        }
    }

    /**
     * The loop skips default clauses and stops at the first decisive expression. An unsafe error
     * expression returns true, and a non-error, non-nil expression returns false. Example: `case
     * nil:` then `case ErrA:` gives true, because nil is skipped as safe and ErrA is not; `case
     * 42:` before `case ErrA:` gives false.
     */
    private fun hasClauseExpressionsWithErrorType(switchStatement: GoExprSwitchStatement): Boolean {
        for (case in switchStatement.exprCaseClauseList) {
            if (case.default != null) continue
            for (expr in case.expressionList) {
                if (isErrorType(expr) || GoExpressionUtil.isNil(expr)) {
                    if (!isSafeToCompareWithErrors(expr)) return true
                } else return false
            }
        }
        // This is reached when every clause is a default clause or holds only nil or io.EOF.
        return false
    }

    // nil and io.EOF are never wrapped, so a direct comparison with them is fine
    private fun isSafeToCompareWithErrors(expr: GoExpression): Boolean =
        GoExpressionUtil.isNil(expr) || GoStdlibUtil.isStdLibNamedElement(expr, "io", "EOF", expr)

    /**
     * A null expression is passed on to GoTypeUtil.isError as a null type without being resolved.
     */
    private fun isErrorType(expr: GoExpression?): Boolean {
        val exprType = expr?.getGoType(null)
        return GoTypeUtil.isError(exprType, expr)
    }

    /**
     * Only the token type of the operator is compared, and a missing operator gives false; the
     * same holds for the NOT_EQ check below.
     */
    private fun isEqualOperator(condExpr: GoConditionalExpr): Boolean =
        condExpr.operator?.elementType == GoTypes.EQ

    private fun isNotEqualOperator(condExpr: GoConditionalExpr): Boolean =
        condExpr.operator?.elementType == GoTypes.NOT_EQ

    /**
     * This base class is shared by both fixes: the family name equals the displayed text, and
     * batch mode is off, matching the early return each invoke makes when there is no editor.
     */
    private abstract class GoUseErrorIsQuickFix(elem: PsiElement) : LocalQuickFixAndIntentionActionOnPsiElement(elem) {

        override fun getFamilyName() = name

        override fun availableInBatchMode() = false
    }

    private inner class GoUseErrorIsInEqualityConditionQuickFix(elem: PsiElement) : GoUseErrorIsQuickFix(elem) {

        override fun getText() = GoBundle.message("go.fix.replace.equality.check.with.errors.is")

        override fun invoke(project: Project, file: PsiFile, editor: Editor?, startElement: PsiElement, endElement: PsiElement) {
            if (editor == null) return
            if (startElement !is GoConditionalExpr) return
            // The predicate runs again because the element may have changed since the problem was
            // registered; it also guarantees that `right` is non-null for invokeTemplate.
            if (!isEqualityComparisonWithErrors(startElement)) return
            // The template covers the text range of the comparison, and invokeTemplate fills it
            // with the replacement.
            GoErrorHandlingUtil.withTemplate(editor, file as GoFile, startElement.startOffset, startElement.textRange) {
                invokeTemplate(this, startElement)
            }
        }

        fun invokeTemplate(template: GoTemplate, cond: GoConditionalExpr) {
            val left = cond.left
            val right = cond.right!!
            // The negation goes first, so `a != b` becomes `!errors.Is(x, y)`.
            if (isNotEqualOperator(cond)) {
                template.addTextSegment("!")
            }
            val arguments = getArgumentsForErrorsIs(left, right, cond)
            GoErrorHandlingUtil.addFunctionCall(template, "errors.Is", { addTextSegment(arguments.first) }, { addTextSegment(arguments.second) })
        }

        // Picks which operand becomes the checked error (first) and which the target (second):
        // locally defined values and values defined closer to the comparison come first.
        private fun getArgumentsForErrorsIs(left: GoExpression, right: GoExpression, cond: GoConditionalExpr): Pair<String, String> {
            val leftText = left.text
            val rightText = right.text
            val isLeftDefinedInSameFunctionScope = isDefinedInTheSameFunctionScope(left, cond)
            val isRightDefinedInSameFunctionScope = isDefinedInTheSameFunctionScope(right, cond)
            // Example: both operands resolve in this function, left defined 40 characters away and
            // right 120 away, so left is checked against right. Equal distances put right first.
            // If only one operand is local, it goes first: `ErrNotFound == err`, with err a
            // parameter, gives `errors.Is(err, ErrNotFound)`. Otherwise a variable reference on
            // either side becomes the target.
            return when {
                isLeftDefinedInSameFunctionScope && isRightDefinedInSameFunctionScope -> {
                    val distanceToLeftDef = left.distanceToDefinition(cond)
                    val distanceToRightDef = right.distanceToDefinition(cond)
                    when {
                        distanceToLeftDef != null && distanceToRightDef != null -> when {
                            distanceToLeftDef < distanceToRightDef -> Pair(leftText, rightText)
                            else -> Pair(rightText, leftText)
                        }
                        else -> Pair(leftText, rightText)
                    }
                }
                isLeftDefinedInSameFunctionScope -> Pair(leftText, rightText)
                isRightDefinedInSameFunctionScope -> Pair(rightText, leftText)
                left.isReferenceToVar() -> Pair(rightText, leftText)
                right.isReferenceToVar() -> Pair(leftText, rightText)
                else -> Pair(leftText, rightText)
            }
        }

        /**
         * This is the absolute offset gap between the resolved definition and the comparison, so a
         * definition on either side counts. It is null for a non-reference expression or an
         * unresolved one.
         */
        private fun GoExpression.distanceToDefinition(cond: GoConditionalExpr): Int? =
            if (this is GoReferenceExpression) reference?.resolve()?.let { abs(it.startOffset - cond.startOffset) }
            else null

        /**
         * The check compares the nearest enclosing function declaration or function literal of the
         * definition with that of the comparison, so a variable captured by a closure from an
         * outer function does not count as local. An unresolved reference yields a null parent and
         * matches only a comparison that has no enclosing function.
         */
        private fun isDefinedInTheSameFunctionScope(expr: GoExpression, cond: GoConditionalExpr): Boolean {
            if (expr is GoReferenceExpression) {
                val parents = arrayOf<KClass<out GoCompositeElement>>(GoFunctionOrMethodDeclaration::class, GoFunctionLit::class)
                val exprParent = expr.reference?.resolve()?.parentOfTypes(*parents)
                val condParent = cond.parentOfTypes(*parents)
                return exprParent == condParent
            }
            return false
        }

        /**
         * This is true only when the expression is a reference that resolves to a GoVarDefinition.
         */
        private fun GoExpression.isReferenceToVar(): Boolean =
            (this as? GoReferenceExpression)?.resolve() is GoVarDefinition
    }

    private inner class GoUseErrorIsInSwitchStatementQuickFix(elem: PsiElement) : GoUseErrorIsQuickFix(elem) {

        override fun getText() = GoBundle.message("go.fix.replace.switch.on.errors.with.errors.is")

        override fun invoke(project: Project, file: PsiFile, editor: Editor?, startElement: PsiElement, endElement: PsiElement) {
            if (editor == null) return
            if (startElement !is GoExprSwitchStatement) return
            // Passing this check also ensures a non-null condition and a non-empty clause list,
            // which the `!!` and `first()` calls in addSwitchStatement rely on.
            if (!isSwitchOnErrors(startElement)) return
            GoErrorHandlingUtil.withTemplate(editor, file as GoFile, startElement.startOffset, startElement.textRange) {
                addSwitchStatement(this, startElement)
            }
        }

        // A call condition is evaluated once per comparison after the rewrite, so it gets its own variable
        private fun shouldIntroduceNewVariable(switchStatement: GoExprSwitchStatement): Boolean {
            val switchConditionExpr = switchStatement.condition
            // Example: `switch f() { case ErrA, ErrB: ...; default: }` counts two non-default
            // expressions and gives true; with a single expression the call stays inline.
            // Conditions that are not calls never get a variable.
            return switchConditionExpr is GoCallExpr &&
                    switchStatement.exprCaseClauseList.filter { it.default == null }.sumOf { it.expressionList.size } > 1
        }

        fun addSwitchStatement(template: GoTemplate, switchStatement: GoExprSwitchStatement) {
            val shouldIntroduceNewVariableForCallExpr = shouldIntroduceNewVariable(switchStatement)
            val switchInitStatement = switchStatement.initStatement
            val switchConditionExpr = switchStatement.condition!!
            // The declaration is emitted before the `switch` keyword, so it precedes the rewritten
            // statement.
            if (shouldIntroduceNewVariableForCallExpr) GoErrorHandlingUtil.declareVarForSwitchExpr(template, switchInitStatement, switchConditionExpr)
            template.addTextSegment("switch")
            GoErrorHandlingUtil.addWhitespaceAndCommentsAfterSwitch(template, switchStatement.switchStart, switchInitStatement, switchStatement.condition!!)
            GoErrorHandlingUtil.addSwitchInitStatement(template, switchInitStatement, switchConditionExpr, shouldIntroduceNewVariableForCallExpr)
            GoErrorHandlingUtil.addWhitespaceAndCommentAfterInitStatement(template, switchInitStatement, switchStatement.semicolon, switchConditionExpr)
            template.addTextSegment("{")
            // Whitespace and comments between `{` and the first clause are copied unchanged.
            template.addTextSegment(GoErrorHandlingUtil.getText(GoErrorHandlingUtil.elementsInBetween(switchStatement.lbrace, switchStatement.exprCaseClauseList.first())))
            // Each clause keeps its leading text, its keyword and, through addCaseClauseBody, its
            // body, so only the case expressions change.
            for (caseClause in switchStatement.exprCaseClauseList) {
                val colon = caseClause.colon
                when {
                    caseClause.default != null -> {
                        template.addTextSegment(GoErrorHandlingUtil.getText(GoErrorHandlingUtil.elementsToChild(caseClause, caseClause.default!!)))
                        template.addTextSegment("default")
                        GoErrorHandlingUtil.addCaseClauseBody(template, colon, caseClause.default!!)
                    }
                    caseClause.case != null -> {
                        val case = caseClause.case!!
                        template.addTextSegment(GoErrorHandlingUtil.getText(GoErrorHandlingUtil.elementsToChild(caseClause, case)))
                        template.addTextSegment("case")
                        // A `case` with no expressions has no separator text to copy.
                        if (caseClause.expressionList.isNotEmpty()) {
                            template.addTextSegment(GoErrorHandlingUtil.getText(GoErrorHandlingUtil.elementsInBetween(case, caseClause.expressionList.first())))
                        }
                        with(GoErrorHandlingUtil) {
                            template.addList(caseClause.expressionList) { expr ->
                                addCondition(this, expr, switchConditionExpr, shouldIntroduceNewVariableForCallExpr)
                            }
                        }
                        // With an empty expression list, the `case` keyword is the anchor for the
                        // body.
                        GoErrorHandlingUtil.addCaseClauseBody(template, colon, caseClause.expressionList.firstOrNull() ?: case)
                    }
                    else -> template.template.addTextSegment(caseClause.text)
                }
            }
            template.addTextSegment("}")
        }

        /**
         * Writes one case condition. Example: for `switch err { case io.EOF, ErrA: }`, io.EOF
         * gives `err == io.EOF` and ErrA gives `errors.Is(err, ErrA)`, with the switch condition
         * always first.
         */
        fun addCondition(
            template: GoTemplate,
            expr: GoExpression,
            switchConditionExpr: GoExpression,
            shouldIntroduceNewVariableForCallExpr: Boolean
        ) {
            val firstArg = switchConditionExpr.text
            val secondArg = expr.text
            if (isSafeToCompareWithErrors(expr)) {
                GoErrorHandlingUtil.addFirstArgument(template, firstArg, shouldIntroduceNewVariableForCallExpr)
                template.addTextSegment("==")
                template.addTextSegment(secondArg)
            } else {
                GoErrorHandlingUtil.addFunctionCall(
                    template,
                    "errors.Is",
                    { GoErrorHandlingUtil.addFirstArgument(this, firstArg, shouldIntroduceNewVariableForCallExpr) },
                    { addTextSegment(secondArg) }
                )
            }
        }
    }
}
