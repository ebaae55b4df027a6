package com.selradex.dfa.translator

import com.selradex.psi.GoAndExpr
import com.selradex.psi.GoExpression
import com.selradex.psi.GoOrExpr
import com.selradex.psi.GoUnaryExpr
import com.intellij.rml.dfa.api.ir.cfg.IrBoolExprGraph
import com.intellij.rml.dfa.api.ir.cfg.IrCFGBlock
import com.intellij.rml.dfa.api.ir.cfg.IrCfgBuilder
import com.intellij.rml.dfa.api.ir.cfg.IrCfgCombiner

/**
 * Splits a boolean expression at `&&`, `||` and `!` into a graph of simple conditions, each
 * branching to where its outcome leads (short-circuit evaluation).
 */
class GoBoolExprSimplifier(private val psiMapper: GoPsiMapper) {
  fun simplifyBoolExpr(condition: GoExpression): IrBoolExprGraph {
    val combiner = IrCfgCombiner()
    val enter = combiner.createEmptyBlock()
    val trueBlock = combiner.createEmptyBlock()
    val falseBlock = combiner.createEmptyBlock()
    addCondition(combiner, condition, enter, trueBlock, falseBlock)
    return IrBoolExprGraph(combiner.build(enter, trueBlock), enter, trueBlock, falseBlock)
  }

  private fun addCondition(combiner: IrCfgCombiner, condition: GoExpression, from: IrCFGBlock, ifTrue: IrCFGBlock, ifFalse: IrCFGBlock) {
    val expr = condition.unwrapParentheses() ?: condition
    val left = (expr as? GoAndExpr ?: expr as? GoOrExpr)?.left
    val right = (expr as? GoAndExpr ?: expr as? GoOrExpr)?.right
    val negated = (expr as? GoUnaryExpr)?.takeIf { it.not != null }?.expression
    when {
      // the right operand is evaluated only when the left one does not decide
      left != null && right != null -> {
        val next = combiner.createEmptyBlock()
        if (expr is GoAndExpr) addCondition(combiner, left, from, next, ifFalse) else addCondition(combiner, left, from, ifTrue, next)
        addCondition(combiner, right, next, ifTrue, ifFalse)
      }
      negated != null -> addCondition(combiner, negated, from, ifFalse, ifTrue)
      else -> {
        combiner.addEdge(from, ifTrue)
        combiner.addEdge(from, ifFalse)
        combiner.addTerminator(from, translateCoreCondition(expr, psiMapper), ifTrue, ifFalse)
      }
    }
  }
}

/**
 * Adds the branches of a boolean expression to the builder; in each, [consumer] adds what follows
 * from its outcome, then both join.
 */
internal fun IrCfgBuilder.simplifyBoolExpr(expr: GoExpression, simplifier: GoBoolExprSimplifier, consumer: IrCfgBuilder.(Boolean) -> Unit) {
  val (cfg, enter, trueBlock, falseBlock) = simplifier.simplifyBoolExpr(expr)
  addSubCfg(cfg)
  addEdge(current, enter)
  val join = createEmptyBlock()
  for ((block, value) in listOf(trueBlock to true, falseBlock to false)) {
    current = block
    consumer(value)
    addEdge(current, join)
  }
  current = join
}
