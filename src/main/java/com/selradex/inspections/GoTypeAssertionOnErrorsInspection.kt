/*
 * Reports type assertions and type switches on values of error type, and offers quick fixes that
 * rewrite them to errors.As through a live template. The visitor first checks the shape of the
 * code, then that the asserted operand is an error, then that the SDK supports errors.As, and
 * registers a weak warning carrying a fix. Each fix works out the target variables from the
 * current tree in invoke. It then hands the editor range and an invoker holding the fix to
 * GoErrorHandlingUtil.withTemplate, and the fix's template method writes the replacement text. The
 * companion helpers are shared by the visitor and both fixes.
 */
package com.selradex.inspections

import com.selradex.i18n.GoBundle
import com.selradex.inspections.core.GoInspectionBase
import com.selradex.inspections.core.GoProblemsHolder
import com.selradex.psi.GoExpression
import com.selradex.psi.GoFile
import com.selradex.psi.GoIfStatement
import com.selradex.psi.GoReferenceExpression
import com.selradex.psi.GoShortVarDeclaration
import com.selradex.psi.GoType
import com.selradex.psi.GoTypeAssertionExpr
import com.selradex.psi.GoTypeCaseClause
import com.selradex.psi.GoTypeList
import com.selradex.psi.GoTypeSwitchStatement
import com.selradex.psi.GoVarDefinition
import com.selradex.psi.GoVisitor
import com.selradex.psi.impl.GoExpressionUtil
import com.selradex.psi.impl.GoTypeUtil
import com.selradex.refactor.template.GoTemplate
import com.intellij.codeInspection.LocalInspectionToolSession
import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil

/**
 * Type assertions and type switches on errors miss wrapped errors; errors.As finds them. Covers
 * `if v, ok := err.(T); ok {` and `switch v := err.(type) {`.
 */
class GoTypeAssertionOnErrorsInspection : GoInspectionBase() {
  override fun buildGoVisitor(holder: GoProblemsHolder, session: LocalInspectionToolSession): GoVisitor = object : GoVisitor() {
    override fun visitTypeAssertionExpr(o: GoTypeAssertionExpr) {
      super.visitTypeAssertionExpr(o)
      // Null unless the assertion has the form `v, ok := x.(T)` in an if's init with condition
      // `ok`, so assertions used any other way are not reported.
      val varDecl = assertedVariable(o) ?: return
      if (!isError(o.expression) || !GoErrorHandlingUtil.goSdkSupportsErrorsIsAndAs(o)) return
      holder.registerProblem(o, message("go.inspection.problem.type.assertion.on.error.fails.on.wrapped.errors"),
                             ProblemHighlightType.WEAK_WARNING, GoUseErrorAsInsteadOfTypeAssertionQuickFix(o, varDecl))
    }

    override fun visitTypeSwitchStatement(o: GoTypeSwitchStatement) {
      super.visitTypeSwitchStatement(o)
      val guard = o.typeSwitchGuard
      // A switch with no case clauses is skipped, and so is one whose guard is not a type
      // assertion on an error; the fix later relies on both.
      if (o.typeCaseClauseList.isEmpty() || !isError((guard.expression as? GoTypeAssertionExpr)?.expression) || !GoErrorHandlingUtil.goSdkSupportsErrorsIsAndAs(o)) return
      holder.registerProblem(guard, message("go.inspection.problem.type.switch.on.error.fails.on.wrapped.errors"),
                             ProblemHighlightType.WEAK_WARNING, GoUseErrorAsInsteadOfTypeSwitchOnError(o))
    }
  }

  /** A variable an errors.As call writes to: its template variable name and its type. */
  class TargetVariableDeclaration(val targetVarName: String, val defaultName: String, val type: GoType)

  /** `if v, ok := err.(T); ok {` becomes `var v T` and `if errors.As(err, &v) {`. */
  class GoUseErrorAsInsteadOfTypeAssertionQuickFix(assertion: GoTypeAssertionExpr, private val varDecl: PsiElement) :
    LocalQuickFixAndIntentionActionOnPsiElement(assertion) {
    override fun getText(): String = GoBundle.message("go.fix.replace.type.assertion.with.errors.as")

    override fun getFamilyName(): String = text

    /**
     * Not offered in batch mode, since invoke does nothing without an editor.
     */
    override fun availableInBatchMode() = false

    override fun invoke(project: Project, file: PsiFile, editor: Editor?, startElement: PsiElement, endElement: PsiElement) {
      // The variable captured when the problem was registered may have been removed by edits
      // since.
      if (editor == null || startElement !is GoTypeAssertionExpr || !varDecl.isValid) return
      val ifStatement = enclosingIf(startElement) ?: return
      // The range runs from `if` up to the block's `{`, so only the header is rewritten and the
      // body stays; with no block the fix stops.
      val range = TextRange(ifStatement.textRange.startOffset, ifStatement.block?.textRange?.startOffset ?: return)
      GoErrorHandlingUtil.withTemplate(editor, file as GoFile, range.startOffset, range,
                                       ReferenceExpressionTemplateInvoker(this, startElement, varDecl))
    }

    /**
     * Example: for `if v, ok := err.(*PathError); ok {` this writes `var v *PathError`, a newline
     * and the if's indent, then `if errors.As(err, &v) `, with `v` still editable as TARGET. A
     * missing asserted type stops before any text is added.
     */
    fun invokeReferenceExpressionTemplate(template: GoTemplate, assertion: GoTypeAssertionExpr, varDecl: PsiElement) {
      val ifStatement = enclosingIf(assertion) ?: return
      val target = TargetVariableDeclaration("TARGET", varDecl.text, assertion.type ?: return)
      template.addTextSegment("var ")
      template.addPrimaryVariable(target.targetVarName, target.defaultName)
      // Repeating the if's own indent puts the new `if` under the inserted `var` line.
      template.addTextSegment(" " + target.type.text + "\n" + indentOf(ifStatement) + "if ")
      GoErrorHandlingUtil.addFunctionCall(template, "errors.As", TypeAssertionArgumentAdder(assertion.expression, false),
                                          TargetVariableAddressSegment(target))
      template.addTextSegment(" ")
    }
  }

  /**
   * `switch v := err.(type) { case *A: ... }` becomes `var a *A` before the switch and
   * `switch { case errors.As(err, &a): ... }`; `case nil` becomes `case err == nil`.
   */
  class GoUseErrorAsInsteadOfTypeSwitchOnError(switchStatement: GoTypeSwitchStatement) :
    LocalQuickFixAndIntentionActionOnPsiElement(switchStatement) {
    override fun getText(): String = GoBundle.message("go.fix.replace.type.switch.with.errors.as")

    override fun getFamilyName(): String = text

    override fun availableInBatchMode() = false

    override fun invoke(project: Project, file: PsiFile, editor: Editor?, startElement: PsiElement, endElement: PsiElement) {
      if (editor == null || startElement !is GoTypeSwitchStatement) return
      val guardName = startElement.typeSwitchGuard.varDefinition?.name
      // LinkedHashMap keeps clause order, so the targets are numbered in source order.
      val targets = LinkedHashMap<GoTypeCaseClause, List<TargetVariableDeclaration>>()
      var count = 0
      for (clause in startElement.typeCaseClauseList) {
        // `nil` gets no target because it becomes an `err == nil` check.
        val types = clauseTypes(clause).filter { it.text != "nil" }
        // count grows once per non-nil type across all clauses: `case *A:` then `case *B, nil:`
        // gives TARGET0 for *A, TARGET1 for *B and count 2.
        targets[clause] = types.map { TargetVariableDeclaration("TARGET$count", "", it).also { count++ } }
      }
      // one target keeps the name of the switch variable, so the clause body still compiles
      var index = 0
      // index is raised before use, so names start at 1: with guard `v` and two targets the
      // defaults are v1 and v2, or target1 and target2 when the switch has no variable.
      val named = targets.mapValues { (_, list) ->
        list.map {
          index++
          TargetVariableDeclaration(it.targetVarName, if (count == 1 && guardName != null) guardName else (guardName ?: "target") + index, it.type)
        }
      }
      // The whole switch statement is the range the template rewrites.
      GoErrorHandlingUtil.withTemplate(editor, file as GoFile, startElement.textRange.startOffset, startElement.textRange,
                                       TypeSwitchTemplateInvoker(this, startElement, named, count))
    }

    fun invokeTemplate(template: GoTemplate, typeSwitchStatement: GoTypeSwitchStatement,
                       targetVarsMap: Map<GoTypeCaseClause, List<TargetVariableDeclaration>>, targetVarsCount: Int) {
      val indent = indentOf(typeSwitchStatement)
      // The cast holds for switches the visitor reported, since it checked that the guard is a
      // type assertion.
      val checkedError = (typeSwitchStatement.typeSwitchGuard.expression as GoTypeAssertionExpr).expression
      val checked = checkedError.text
      // One `var NAME T` line per target comes before the switch, each followed by a newline and
      // the switch's indent.
      for (target in targetVarsMap.values.flatten()) {
        template.addTextSegment("var ")
        template.addPrimaryVariable(target.targetVarName, target.defaultName)
        template.addTextSegment(" " + target.type.text + "\n" + indent)
      }
      template.addTextSegment("switch {")
      val clauses = typeSwitchStatement.typeCaseClauseList
      // Clauses are non-empty for reported switches, and the text between `{` and the first clause
      // is copied as written.
      template.addTextSegment(GoErrorHandlingUtil.getText(GoErrorHandlingUtil.elementsInBetween(typeSwitchStatement.lbrace, clauses.first())))
      for (clause in clauses) {
        // A clause with neither keyword is left out.
        val keyword = clause.default ?: clause.case ?: continue
        template.addTextSegment(GoErrorHandlingUtil.getText(GoErrorHandlingUtil.elementsToChild(clause, keyword)))
        if (clause.default != null) {
          template.addTextSegment("default")
          GoErrorHandlingUtil.addCaseClauseBody(template, clause.colon, keyword)
          continue
        }
        template.addTextSegment("case ")
        // The clause's targets follow the same order as its non-nil types, so each non-nil type
        // takes the next one.
        val targets = targetVarsMap[clause].orEmpty().iterator()
        for ((i, type) in clauseTypes(clause).withIndex()) {
          // `case *B, nil:` becomes `case errors.As(err, &TARGET1) || err == nil`.
          if (i > 0) template.addTextSegment(" || ")
          if (type.text == "nil" || !targets.hasNext()) {
            template.addTextSegment("$checked == nil")
          }
          else {
            GoErrorHandlingUtil.addFunctionCall(template, "errors.As", TypeAssertionArgumentAdder(checkedError, false),
                                                TargetVariableAddressSegment(targets.next()))
          }
        }
        GoErrorHandlingUtil.addCaseClauseBody(template, clause.colon, keyword)
      }
      // Closes the `switch {` opened above.
      template.addTextSegment("}")
    }
  }

  companion object {
    /** `v` of `if v, ok := x.(T); ok {`, or null when the assertion is not written so. */
    private fun assertedVariable(assertion: GoTypeAssertionExpr): GoVarDefinition? {
      // The assertion must be the direct value of a short variable declaration.
      val declaration = assertion.parent as? GoShortVarDeclaration ?: return null
      val ifStatement = enclosingIf(assertion) ?: return null
      val definitions = declaration.varDefinitionList
      // Exactly two names and a single right-hand expression, the assertion itself.
      if (definitions.size != 2 || declaration.expressionList.singleOrNull() != assertion) return null
      // Only a bare name, parentheses allowed, matches; `!ok` or `ok && x` is not a reference
      // expression and yields null.
      val condition = GoExpressionUtil.skipParens(ifStatement.condition) as? GoReferenceExpression ?: return null
      // Example: in `v, ok := err.(T); ok` the condition `ok` equals the second name, so `v` is
      // returned.
      return if (condition.text == definitions[1].name) definitions[0] else null
    }

    /** The if statement whose init statement declares the result of [assertion]. */
    private fun enclosingIf(assertion: GoTypeAssertionExpr): GoIfStatement? {
      val ifStatement = PsiTreeUtil.getParentOfType(assertion, GoIfStatement::class.java) ?: return null
      val init = ifStatement.statement ?: return null
      // The strict ancestor check rejects an assertion that sits in the if's body or condition
      // instead of its init.
      return if (PsiTreeUtil.isAncestor(init, assertion, true)) ifStatement else null
    }

    private fun isError(expression: GoExpression?): Boolean =
      expression != null && GoTypeUtil.isError(expression.getGoType(null), expression)

    private fun clauseTypes(clause: GoTypeCaseClause): List<GoType> {
      // A default clause has no type and yields an empty list; `case A, B` is a type list.
      val type = clause.type ?: return emptyList()
      return if (type is GoTypeList) type.typeList else listOf(type)
    }

    private fun indentOf(element: PsiElement): String {
      val text = element.containingFile.text
      val offset = element.textRange.startOffset
      // When the element is on the first line, lastIndexOf gives -1, so the prefix starts at
      // offset 0.
      val prefix = text.substring(text.lastIndexOf('\n', offset - 1) + 1, offset)
      // Only pure whitespace counts as indent: `\tswitch` gives a tab, but in `} else if` nothing
      // is returned.
      return if (prefix.isBlank()) prefix else ""
    }
  }
}
