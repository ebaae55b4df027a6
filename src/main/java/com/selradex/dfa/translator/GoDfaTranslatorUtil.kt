package com.selradex.dfa.translator

import com.selradex.controlflow.instructions.GoBranchInstructionBase
import com.selradex.inspections.GoNilnessInspection
import com.selradex.psi.GoExpression
import com.selradex.psi.GoFunctionOrMethodDeclaration
import com.selradex.psi.GoNamedElement
import com.selradex.psi.GoParenthesesExpr
import com.selradex.psi.GoReferenceExpression
import com.selradex.psi.GoType
import com.selradex.psi.impl.GoExpressionEvaluator
import com.selradex.util.Value
import com.intellij.codeInsight.controlflow.Instruction
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.rml.dfa.api.ir.ast.IrExpr
import com.intellij.rml.dfa.api.ir.ast.IrType
import com.intellij.rml.dfa.api.ir.cfg.IrCfgBuilder

/** The function or method that holds the offset. */
fun PsiFile.getSurroundingFunctionOrMethod(offset: Int): GoFunctionOrMethodDeclaration? =
  PsiTreeUtil.getParentOfType(findElementAt(offset), GoFunctionOrMethodDeclaration::class.java)

/** The instruction on one line: number, kind, branch and the first line of its element's text. */
fun Instruction.toDebugString(): String {
  val element = element ?: return "${num()} ${if (allPred().isEmpty()) "ENTRY" else "EXIT"}"
  val branch = (this as? GoBranchInstructionBase)?.let { if (it.isTrue) " TRUE" else " FALSE" }.orEmpty()
  return "${num()} ${javaClass.simpleName.removePrefix("Go").removeSuffix("Instruction")}$branch: ${element.text.lineSequence().first()}"
}

/** The expression inside any parentheses, or null for empty parentheses. */
internal fun GoExpression.unwrapParentheses(): GoExpression? {
  var expr: GoExpression? = this
  while (expr is GoParenthesesExpr) expr = expr.expression
  return expr
}

internal fun GoExpression.evaluateExpression(): Value<*>? = GoExpressionEvaluator.evaluateExpression(this)

internal fun GoExpression.isConstantExpression() = evaluateExpression() != null

internal fun GoType.getIrType(context: PsiElement) = IrType(text)

internal fun GoExpression.getExprType() = getGoType(null)?.getIrType(this)

internal fun GoNamedElement.getVarType() = getGoType(null)?.getIrType(this)

/** The variable, parameter or receiver the expression (in parentheses or not) refers to. */
internal fun GoExpression.getVariableOrParameterOrReceiverDefinition(): GoNamedElement? =
  GoNilnessInspection.tryCastToVariableOrParameterDefinition((unwrapParentheses() as? GoReferenceExpression)?.resolve())

@JvmName("variableOrParameterOrReceiverDefinition")
internal fun getVariableOrParameterOrReceiverDefinition(expr: GoExpression?) = expr?.getVariableOrParameterOrReceiverDefinition()

/**
 * Adds the element's dereferences and invalidations; where [allowUnknownStmt] and it adds none,
 * an unknown statement of its text stands for it.
 */
internal fun processElement(builder: IrCfgBuilder, element: PsiElement, mapper: GoPsiMapper, allowUnknownStmt: Boolean) {
  val count = builder.current.instructions.size
  builder.processElement(element, mapper, true)
  if (allowUnknownStmt && builder.current.instructions.size == count) builder.addUnknownStmt(element.text.lineSequence().first())
}

internal fun simplifyStatement(builder: IrCfgBuilder, expr: GoExpression, mapper: GoPsiMapper, consumer: IrCfgBuilder.(IrExpr) -> Unit) =
  builder.simplifyStatement(expr, mapper, consumer)
