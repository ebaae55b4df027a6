package com.selradex.dfa.translator

import com.selradex.controlflow.instructions.GoAssignmentStatementInstruction
import com.selradex.controlflow.instructions.GoBranchInstruction
import com.selradex.controlflow.instructions.GoCaseBranchInstruction
import com.selradex.controlflow.instructions.GoExpressionInstruction
import com.selradex.controlflow.instructions.GoExpressionStatementInstruction
import com.selradex.controlflow.instructions.GoForLoopBranchInstruction
import com.selradex.controlflow.instructions.GoIncDecStatementInstruction
import com.selradex.controlflow.instructions.GoParameterDeclarationInstruction
import com.selradex.controlflow.instructions.GoRangeClauseInstruction
import com.selradex.controlflow.instructions.GoReceiverInstruction
import com.selradex.controlflow.instructions.GoReturnStatementInstruction
import com.selradex.controlflow.instructions.GoShortVarDeclarationInstruction
import com.selradex.controlflow.instructions.GoVarDeclarationInstruction
import com.selradex.psi.GoAssignmentStatement
import com.selradex.psi.GoBreakStatement
import com.selradex.psi.GoContinueStatement
import com.selradex.psi.GoExprSwitchStatement
import com.selradex.psi.GoForStatement
import com.selradex.psi.GoFunctionOrMethodDeclaration
import com.selradex.psi.GoGotoStatement
import com.selradex.psi.GoIfStatement
import com.selradex.psi.GoIncDecStatement
import com.selradex.psi.GoLabeledStatement
import com.selradex.psi.GoMethodDeclaration
import com.selradex.psi.GoReturnStatement
import com.selradex.psi.GoSimpleStatement
import com.selradex.psi.GoStatement
import com.selradex.psi.impl.GoPsiUtil
import com.intellij.codeInsight.controlflow.ControlFlow
import com.intellij.codeInsight.controlflow.ControlFlowBuilder
import com.intellij.codeInsight.controlflow.Instruction
import com.intellij.codeInsight.controlflow.InstructionImpl

/**
 * Builds the control flow of a Go function or method for the data-flow analysis: an entry, one
 * instruction per receiver, parameter declaration and statement, a condition followed by its true
 * and false branch for `if`, `for` and each switch case, and an exit (the entry and the exit have
 * no element).
 */
class GoDfaControlFlowBuilder {
  private val builder = ControlFlowBuilder()
  /** The instructions the next one follows; none after a return, break or continue. */
  private var preds = listOf<Instruction>()
  private val returns = mutableListOf<Instruction>()
  /** The enclosing loops (isLoop) and switches, innermost last, with the jumps out of them. */
  private val jumpScopes = ArrayDeque<JumpScope>()

  private class JumpScope(val isLoop: Boolean, val statement: GoStatement) {
    val breaks = mutableListOf<Instruction>()
    val continues = mutableListOf<Instruction>()
  }

  fun getControlFlow(decl: GoFunctionOrMethodDeclaration): ControlFlow {
    add(InstructionImpl(builder, null))
    (decl as? GoMethodDeclaration)?.receiver?.let { add(GoReceiverInstruction(builder, it)) }
    decl.signature?.parameters?.parameterDeclarationList?.forEach { add(GoParameterDeclarationInstruction(builder, it)) }
    decl.signature?.result?.parameters?.parameterDeclarationList?.forEach { add(GoParameterDeclarationInstruction(builder, it)) }
    decl.block?.let { statements(it.statementList) }
    preds = preds + returns
    add(InstructionImpl(builder, null))
    return builder.build()
  }

  private fun add(instruction: Instruction): Instruction {
    builder.addNode(instruction)
    preds.forEach { builder.addEdge(it, instruction) }
    preds = listOf(instruction)
    return instruction
  }

  private fun statements(list: List<GoStatement>) = list.forEach(::statement)

  private fun statement(s: GoStatement?) {
    when {
      s == null || s is GoGotoStatement -> {}
      s is GoSimpleStatement -> when {
        s.shortVarDeclaration != null -> add(GoShortVarDeclarationInstruction(builder, s.shortVarDeclaration!!))
        s.statement != null -> statement(s.statement)
        else -> add(GoExpressionStatementInstruction(builder, s))
      }
      s is GoAssignmentStatement -> add(GoAssignmentStatementInstruction(builder, s))
      s is GoIncDecStatement -> add(GoIncDecStatementInstruction(builder, s))
      s is GoReturnStatement -> {
        add(GoReturnStatementInstruction(builder, s))
        jump(returns)
      }
      s is GoIfStatement -> ifStatement(s)
      s is GoForStatement -> forStatement(s)
      s is GoExprSwitchStatement -> switchStatement(s)
      s is GoBreakStatement -> jump(scope(GoPsiUtil.getBreakStatementOwner(s))?.breaks)
      s is GoContinueStatement -> jump(scope(GoPsiUtil.getContinueStatementOwner(s))?.continues)
      s is GoLabeledStatement -> statement(s.statement)
      s.varDeclaration != null -> add(GoVarDeclarationInstruction(builder, s.varDeclaration!!))
      s.block != null -> statements(s.block!!.statementList)
      // constant and type declarations change no variable
      s.constDeclaration != null || s.typeDeclaration != null -> {}
      // go, defer, send, type switch, select: only the expressions in them are read
      else -> add(GoExpressionStatementInstruction(builder, s))
    }
  }

  /** The scope of the loop or switch a break or continue leaves (its label's, else the innermost). */
  private fun scope(owner: GoStatement?): JumpScope? = jumpScopes.lastOrNull { it.statement == owner }

  /** The flow goes on at [targets] (resolved later), not at the next statement. */
  private fun jump(targets: MutableList<Instruction>?) {
    targets?.addAll(preds)
    preds = emptyList()
  }

  private fun ifStatement(s: GoIfStatement) {
    statement(s.statement)
    val condition = s.condition ?: return
    val test = add(GoExpressionInstruction(builder, condition))
    add(GoBranchInstruction(builder, condition, true))
    s.block?.let { statements(it.statementList) }
    val afterTrue = preds
    preds = listOf(test)
    add(GoBranchInstruction(builder, condition, false))
    s.elseStatement?.let { it.ifStatement?.let(::ifStatement) ?: it.block?.let { block -> statements(block.statementList) } }
    preds = afterTrue + preds
  }

  private fun forStatement(s: GoForStatement) {
    statement(s.forClause?.initStatement)
    val condition = s.forClause?.expression ?: s.expression
    val head = when {
      s.rangeClause != null -> add(GoRangeClauseInstruction(builder, s.rangeClause!!))
      condition != null -> add(GoExpressionInstruction(builder, condition))
      // an endless loop: the body starts at its true branch
      else -> add(GoForLoopBranchInstruction(builder, s, true))
    }
    val scope = JumpScope(true, s)
    jumpScopes.addLast(scope)
    if (head !is GoForLoopBranchInstruction) add(GoForLoopBranchInstruction(builder, s, true))
    s.block?.let { statements(it.statementList) }
    preds = preds + scope.continues
    statement(s.forClause?.postStatement)
    preds.forEach { builder.addEdge(it, head) }
    jumpScopes.removeLast()
    preds = listOf(head)
    preds = if (head !is GoForLoopBranchInstruction) listOf(add(GoForLoopBranchInstruction(builder, s, false))) + scope.breaks else scope.breaks
  }

  private fun switchStatement(s: GoExprSwitchStatement) {
    statement(s.initStatement)
    val scope = JumpScope(false, s)
    jumpScopes.addLast(scope)
    val ends = mutableListOf<Instruction>()
    // where the test of the next case starts: after the false branch of the previous one
    var next = preds
    for (clause in s.exprCaseClauseList.filter { it.default == null }) {
      val bodyStart = mutableListOf<Instruction>()
      for (expression in clause.expressionList) {
        preds = next
        val test = add(GoExpressionInstruction(builder, expression))
        bodyStart += add(GoCaseBranchInstruction(builder, expression, s.condition, true))
        preds = listOf(test)
        next = listOf(add(GoCaseBranchInstruction(builder, expression, s.condition, false)))
      }
      preds = bodyStart
      statements(clause.statementList)
      ends += preds
    }
    preds = next
    s.exprCaseClauseList.firstOrNull { it.default != null }?.let { statements(it.statementList) }
    preds = ends + preds + scope.breaks
    jumpScopes.removeLast()
  }
}
