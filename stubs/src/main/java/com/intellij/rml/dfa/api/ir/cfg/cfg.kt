// Stand-in for the host's DFA engine: the IR control flow graph (blocks of instructions, edges, condition terminators) and its builders.
package com.intellij.rml.dfa.api.ir.cfg

import com.intellij.rml.dfa.api.ir.ast.IrCondition
import com.intellij.rml.dfa.api.ir.ast.IrExpr
import com.intellij.rml.dfa.api.ir.ast.IrInstruction
import com.intellij.rml.dfa.api.ir.ast.IrStmt
import com.intellij.rml.dfa.api.ir.ast.IrUnknownStmt
import com.intellij.rml.dfa.api.ir.ast.ObjectID
import com.intellij.rml.dfa.api.ir.ast.VarID
import com.intellij.rml.dfa.devtools.picasso.dot.DotGraph

class IrCFGBlock {
  val instructions = mutableListOf<IrInstruction>()
}

class IrTerminator(val condition: IrCondition, val trueBlock: IrCFGBlock, val falseBlock: IrCFGBlock)

class IrCfgBase(val blocks: List<IrCFGBlock>, val edges: Map<IrCFGBlock, List<IrCFGBlock>>, val terminators: Map<IrCFGBlock, IrTerminator>,
                val startNode: IrCFGBlock, val exitNode: IrCFGBlock)

class IrCfg(val cfg: IrCfgBase) {
  fun isEmpty() = cfg.blocks.all { it.instructions.isEmpty() }
}

data class IrBoolExprGraph(val cfg: IrCfg, val enter: IrCFGBlock, val trueBlock: IrCFGBlock, val falseBlock: IrCFGBlock)

open class IrCfgCombiner {
  val blocks = LinkedHashSet<IrCFGBlock>()
  private val edges = LinkedHashMap<IrCFGBlock, MutableList<IrCFGBlock>>()
  private val terminators = LinkedHashMap<IrCFGBlock, IrTerminator>()

  fun createEmptyBlock() = IrCFGBlock().also { blocks += it }

  fun addSubCfg(cfg: IrCfg) {
    blocks += cfg.cfg.blocks
    cfg.cfg.edges.forEach { (from, to) -> to.forEach { addEdge(from, it) } }
    terminators += cfg.cfg.terminators
  }

  fun addEdge(from: IrCFGBlock, to: IrCFGBlock) {
    val out = edges.getOrPut(from) { mutableListOf() }
    if (to !in out) out += to
  }

  fun addTerminator(block: IrCFGBlock, condition: IrCondition, trueBlock: IrCFGBlock, falseBlock: IrCFGBlock) {
    terminators[block] = IrTerminator(condition, trueBlock, falseBlock)
  }

  fun getOutgoingBlockes(block: IrCFGBlock): List<IrCFGBlock> = edges[block].orEmpty()

  fun getIncomingNodes(block: IrCFGBlock): List<IrCFGBlock> = blocks.filter { block in getOutgoingBlockes(it) }

  /** Removes a block, joining each of its predecessors to each of its successors. */
  fun removeBlock(block: IrCFGBlock) {
    val next = getOutgoingBlockes(block)
    for (prev in getIncomingNodes(block)) {
      edges[prev]!!.remove(block)
      next.forEach { addEdge(prev, it) }
      terminators[prev]?.let {
        val to = next.single()
        terminators[prev] = IrTerminator(it.condition, if (it.trueBlock == block) to else it.trueBlock, if (it.falseBlock == block) to else it.falseBlock)
      }
    }
    blocks -= block
    edges -= block
    terminators -= block
  }

  open fun build(): IrCfg = build(blocks.first(), blocks.last())

  fun build(start: IrCFGBlock, exit: IrCFGBlock) = IrCfg(IrCfgBase(blocks.toList(), edges.mapValues { it.value.toList() }, terminators.toMap(), start, exit))
}

/** Builds a sub-graph statement by statement: each statement goes into the current block. */
class IrCfgBuilder : IrCfgCombiner() {
  private val start = createEmptyBlock()
  var current = start

  fun addInstruction(instruction: IrInstruction) {
    current.instructions += instruction
  }

  fun addAssignmentStmt(v: VarID, value: IrExpr) = addInstruction(IrStmt("$v = $value", listOf(v)))

  fun addReturnStmt(value: IrExpr) = addInstruction(IrStmt("return $value"))

  fun addVarDereferenceStmt(v: VarID, usage: ObjectID, requireNotNullAfter: Boolean) =
    addInstruction(IrStmt("deref $v $usage" + if (requireNotNullAfter) " (not nil after)" else "", listOf(v)))

  fun addUncontrolledVarStmt(v: VarID) = addInstruction(IrStmt("uncontrolled $v", listOf(v)))

  fun addVarInvalidationStmt(v: VarID) = addInstruction(IrStmt("invalidate $v", listOf(v)))

  fun addVarMayBeNilAssumptionStmt(v: VarID) = addInstruction(IrStmt("assume $v may be nil", listOf(v)))

  fun addUnknownStmt(text: String) = addInstruction(IrUnknownStmt(text))

  override fun build() = build(start, current)

  companion object {
    fun createEmpty() = IrCfgBuilder().build()
  }
}

/** The graph in the dot language: a node per block listing its instructions, an edge per successor (true/false after a condition). */
fun convert2dot(cfg: IrCfg): DotGraph {
  val base = cfg.cfg
  val ids = base.blocks.withIndex().associate { it.value to "b${it.index}" }
  val text = StringBuilder("digraph cfg {\n")
  for (block in base.blocks) {
    val terminator = base.terminators[block]
    val lines = block.instructions.map { it.toString() } + listOfNotNull(terminator?.let { "if ${it.condition}" })
    val role = if (block == base.startNode) "enter\\n" else if (block == base.exitNode) "exit\\n" else ""
    text.append("  ${ids[block]} [label=\"$role${lines.joinToString("\\n") { it.replace("\"", "\\\"") }}\"];\n")
    for (to in base.edges[block].orEmpty()) {
      val label = when (to) {
        terminator?.trueBlock -> " [label=\"true\"]"
        terminator?.falseBlock -> " [label=\"false\"]"
        else -> ""
      }
      text.append("  ${ids[block]} -> ${ids[to]}$label;\n")
    }
  }
  return DotGraph(text.append("}\n").toString())
}
