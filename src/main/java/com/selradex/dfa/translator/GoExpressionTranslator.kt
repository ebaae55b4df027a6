/*
 * Translates Go PSI expressions and conditions into the dataflow IR and feeds control-flow
 * statements into an IrCfgBuilder. Values become IrNullExpr, a constant, a variable reference
 * through the GoPsiMapper, or IrUnknownExpr. Conditions become a constant condition, a comparison
 * or IrUnsupportedCondition, and comparison operands go through translateCoreExpr. processElement
 * runs a GoExpressionVisitor to emit side-effect statements. simplifyStatement either splits a
 * non-constant boolean through simplifyBoolExpr or emits the side effects first and then passes
 * the translated value to the consumer.
 */
package com.selradex.dfa.translator

import com.selradex.inspections.GoNilnessInspection
import com.selradex.psi.GoConditionalExpr
import com.selradex.psi.GoExpression
import com.selradex.psi.GoReferenceExpression
import com.selradex.psi.impl.GoExpressionEvaluator
import com.selradex.psi.impl.GoExpressionUtil
import com.selradex.psi.impl.GoTypeUtil
import com.intellij.psi.PsiElement
import com.intellij.rml.dfa.api.ir.ast.IrComparisonCondition
import com.intellij.rml.dfa.api.ir.ast.IrCondition
import com.intellij.rml.dfa.api.ir.ast.IrConstExpr
import com.intellij.rml.dfa.api.ir.ast.IrConstantCondition
import com.intellij.rml.dfa.api.ir.ast.IrEqualityKind
import com.intellij.rml.dfa.api.ir.ast.IrExpr
import com.intellij.rml.dfa.api.ir.ast.IrNullExpr
import com.intellij.rml.dfa.api.ir.ast.IrUnknownExpr
import com.intellij.rml.dfa.api.ir.ast.IrUnsupportedCondition
import com.intellij.rml.dfa.api.ir.ast.ObjectID
import com.intellij.rml.dfa.api.ir.cfg.IrCfgBuilder

internal fun translateCoreExpr(expr: GoExpression, psi: GoPsiMapper): IrExpr {
  // Parentheses are unwrapped so that `(nil)` and `(x)` translate like `nil` and `x`; if
  // unwrapping yields null, the value is unknown.
  val unwrappedExpr = expr.unwrapParentheses() ?: return IrUnknownExpr
  val constValue = unwrappedExpr.evaluateExpression()

  return when {
    // The nil check comes before the constant branch, so nil always becomes IrNullExpr.
    GoExpressionUtil.isNil(unwrappedExpr) -> IrNullExpr
    constValue != null -> {
      IrConstExpr(constValue.toString(), unwrappedExpr.getExprType())
    }
    else -> {
      val def = unwrappedExpr.getVariableOrParameterOrReceiverDefinition()
      // Anything that does not resolve to a variable, parameter or receiver becomes IrUnknownExpr.
      def?.let { psi.makeRefExpr(it) } ?: IrUnknownExpr
    }
  }
}

internal fun translateCoreCondition(condition: GoExpression, psiMapper: GoPsiMapper): IrCondition {
  val id = psiMapper.getObjectID(condition)
  // If the evaluator yields no value, or a value without a boolean, this is null and the shape of
  // the condition decides the result.
  val constValue = GoExpressionEvaluator.evaluateExpression(condition)?.bool
  if (constValue != null) {
    return IrConstantCondition(constValue, id)
  }

  return when (condition) {
    is GoConditionalExpr -> {
      // Only these six operators give a kind; any other binary operator yields null and the
      // condition is unsupported.
      val kind = when {
        condition.eq != null -> IrEqualityKind.EQ
        condition.notEq != null -> IrEqualityKind.NEQ
        condition.greater != null -> IrEqualityKind.GT
        condition.greaterOrEqual != null -> IrEqualityKind.GTEQ
        condition.less != null -> IrEqualityKind.LT
        condition.lessOrEqual != null -> IrEqualityKind.LTEQ
        else -> null
      }
      val left = condition.left

      if (kind != null) {
        // The right operand can be null in incomplete code, so the condition is unsupported.
        val right = condition.right ?: return IrUnsupportedCondition(id)

        translateCoreCondition(left, right, kind, id, psiMapper)
      }
      else IrUnsupportedCondition(id)
    }
    is GoReferenceExpression -> {
      // A bare boolean variable such as `if ok` is modelled as `ok == true`, so the analysis can
      // narrow `ok` on both branches.
      val v = GoNilnessInspection.tryCastToVariableOrParameterDefinition(condition.resolve())
      if (v != null && GoTypeUtil.isBoolean(v.getGoType(null), v))
        IrComparisonCondition(psiMapper.makeRefExpr(v), IrConstExpr.makeBoolConst(true), IrEqualityKind.EQ, id)
      else
        IrUnsupportedCondition(id)
    }
    else -> IrUnsupportedCondition(id)
  }
}

internal fun translateCoreCondition(
  left: GoExpression,
  right: GoExpression,
  kind: IrEqualityKind,
  id: ObjectID,
  psiMapper: GoPsiMapper
): IrCondition {
  // The operands are translated independently, so an unknown operand still gives a comparison with
  // an IrUnknownExpr side.
  val leftExpr = translateCoreExpr(left, psiMapper)
  val rightExpr = translateCoreExpr(right, psiMapper)
  return IrComparisonCondition(leftExpr, rightExpr, kind, id)
}

internal fun IrCfgBuilder.processElement(element: PsiElement, psiMapper: GoPsiMapper, recursive: Boolean) {
  // When recursive is false, only the element itself is handled and its children are not visited.
  element.accept(GoExpressionVisitor(this, psiMapper, recursive))
}

// Non-constant boolean expressions are split into branches, each passing its constant outcome to the consumer
internal fun IrCfgBuilder.simplifyStatement(
  expr: GoExpression,
  psiMapper: GoPsiMapper,
  consumer: IrCfgBuilder.(IrExpr) -> Unit
) {
  // A constant boolean is not split because its value is already known; it goes through the else
  // branch instead.
  if (GoTypeUtil.isBoolean(expr.getGoType(null), expr) && !expr.isConstantExpression()) {
    simplifyBoolExpr(expr, GoBoolExprSimplifier(psiMapper)) {
      consumer(IrConstExpr.makeBoolConst(it))
    }
  }
  else {
    // Side-effect statements are emitted before the consumer runs, so they come before the use of
    // the value in the CFG.
    processElement(expr, psiMapper, true)
    consumer(translateCoreExpr(expr, psiMapper))
  }
}
