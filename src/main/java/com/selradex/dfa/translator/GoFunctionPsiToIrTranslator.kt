/*
 * Turns a Go function or method declaration into an IR control-flow graph. translate builds the Go
 * control flow and gives each instruction its own sub-CFG through GoInstructionTranslator.
 * Instructions with exactly two successors are treated as conditions, and all other instructions
 * get plain edges to their successors. A condition is wired through a boolean-expression graph, or
 * through an unsupported-condition terminator for range clauses. The same psiMapper instance is
 * passed to the instruction translator and to every condition simplifier, and empty pass-through
 * blocks may be pruned before the graph is built.
 */
package com.selradex.dfa.translator

import com.selradex.controlflow.instructions.GoBranchInstructionBase
import com.selradex.controlflow.instructions.GoCaseBranchInstruction
import com.selradex.controlflow.instructions.GoExpressionInstruction
import com.selradex.controlflow.instructions.GoInstruction
import com.selradex.controlflow.instructions.GoRangeClauseInstruction
import com.selradex.dfa.GoDfaInternalException
import com.selradex.dfa.dev.isFilterEmptyBlocks
import com.selradex.dfa.service.GoDFAService
import com.selradex.psi.GoExpression
import com.selradex.psi.GoFunctionOrMethodDeclaration
import com.intellij.codeInsight.controlflow.Instruction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.rml.dfa.api.ir.ast.IrCondition
import com.intellij.rml.dfa.api.ir.ast.IrEqualityKind
import com.intellij.rml.dfa.api.ir.ast.IrUnknownStmt
import com.intellij.rml.dfa.api.ir.ast.IrUnsupportedCondition
import com.intellij.rml.dfa.api.ir.ast.ObjectID
import com.intellij.rml.dfa.api.ir.cfg.IrBoolExprGraph
import com.intellij.rml.dfa.api.ir.cfg.IrCFGBlock
import com.intellij.rml.dfa.api.ir.cfg.IrCfg
import com.intellij.rml.dfa.api.ir.cfg.IrCfgBase
import com.intellij.rml.dfa.api.ir.cfg.IrCfgBuilder
import com.intellij.rml.dfa.api.ir.cfg.IrCfgCombiner

class GoFunctionPsiToIrTranslator {
    /**
     * Public and shared: the instruction translator and the condition simplifiers all resolve
     * ObjectIDs through this one mapper.
     */
    val psiMapper: GoPsiMapper = GoPsiMapper()
    private val instructionTranslator: GoInstructionTranslator = GoInstructionTranslator(psiMapper)

    /**
     * Successor instructions of a two-way node, picked by their isTrue flag rather than by their
     * position in allSucc.
     */
    private data class ConditionBranch(val trueBranch: Instruction, val falseBranch: Instruction)

    /**
     * Returns null if the PSI has error elements or a branching instruction has an unexpected
     * shape. Throws GoDfaInternalException if the entry or exit carries an element, or if an
     * instruction is not a GoInstruction.
     */
    fun translate(o: GoFunctionOrMethodDeclaration): IrCfg? {
        if (PsiTreeUtil.hasErrorElements(o)) return null

        val controlFlow = GoDFAService.buildControlFlow(o)
        val instructions = controlFlow.instructions
        // The first and last instructions act as the synthetic entry and exit; first() throws on
        // an empty instruction list.
        val enterInst = instructions.first()
        val exitInst = instructions.last()
        if (enterInst.element != null || exitInst.element != null) {
            throw GoDfaInternalException("Elements of the first and the last control flow instructions are expected to be null ")
        }

        // The entry and exit get empty sub-CFGs so that edges and the final build can still attach
        // to their start and exit blocks.
        val instToSubCfg = instructions.associateWith {
            if (it == enterInst || it == exitInst) {
                IrCfgBuilder.createEmpty()
            } else when (it) {
                is GoInstruction -> instructionTranslator.translate(it)
                else -> throw GoDfaInternalException("$it expected to be ${GoInstruction::class}")
            }
        }

        val conditionInstructions = mutableMapOf<GoInstruction, ConditionBranch>()
        for (inst in instructions) {
            // Zero or one successor means an ordinary node. Any count other than two (say three)
            // rejects the whole function with null.
            val outgoingCount = inst.allSucc().size
            if (outgoingCount <= 1) continue
            if (outgoingCount != 2) {
                LOG.warn("Expected 2 outgoing condition instruction, but got $outgoingCount")
                return null
            }

            val outgoingInsts = inst.allSucc()
            if (inst !is GoExpressionInstruction && inst !is GoRangeClauseInstruction) {
                LOG.warn("Instruction $inst is terminator, expected ${GoExpressionInstruction::class} or ${GoRangeClauseInstruction::class}")
                return null
            }
            // Successors that are not GoBranchInstructionBase are ignored here, so a node without
            // a flagged true and false successor returns null below.
            val trueBranch = outgoingInsts.firstOrNull { it is GoBranchInstructionBase && it.isTrue }
            val falseBranch = outgoingInsts.firstOrNull { it is GoBranchInstructionBase && !it.isTrue }

            if (trueBranch == null) {
                LOG.warn("There is no true branch of the conditional node $inst")
                return null
            }
            if (falseBranch == null) {
                LOG.warn("There is no false branch of the conditional node $inst")
                return null
            }

            // Narrows inst to GoInstruction so it can be a map key; throws
            // IllegalArgumentException otherwise.
            require(inst is GoInstruction)
            conditionInstructions[inst] = ConditionBranch(trueBranch, falseBranch)
        }

        val cfgBuilder = IrCfgCombiner()
        // Every sub-CFG is registered before any edge is added, because edges refer to blocks
        // inside these sub-CFGs.
        for (subCfg in instToSubCfg.values) {
            cfgBuilder.addSubCfg(subCfg)
        }

        // Condition nodes are left out here because their outgoing edges pass through the
        // condition graph below; adding them here would create direct edges that skip the
        // condition.
        val destination = instructions.filter { it !in conditionInstructions }

        for (fromInst in destination) {
            for (toInst in fromInst.allSucc()) {

                cfgBuilder.addEdge(translateExit(fromInst, instToSubCfg), translateEnter(toInst, instToSubCfg))
            }
        }

        for ((inst, branches) in conditionInstructions) {
            val (trueBranch, falseBranch) = branches

            if (inst is GoExpressionInstruction) {
                // Assumes the PSI of an expression instruction is a GoExpression; a cast failure
                // throws ClassCastException.
                val expr = inst.psi as GoExpression

                val (conditionCfg, conditionEnter, trueBlock, falseBlock) = when {
                    // A case-branch successor means this expression is a switch case, and the
                    // switch tag is read from whichever successor is the case branch.
                    trueBranch is GoCaseBranchInstruction || falseBranch is GoCaseBranchInstruction -> {
                        val switchExpr = if (trueBranch is GoCaseBranchInstruction) {
                            trueBranch.condition
                        }
                        else {
                            require(falseBranch is GoCaseBranchInstruction)
                            falseBranch.condition
                        }

                        // The switch tag is compared to the case expression with EQ; a null tag (a
                        // tagless switch) falls back to simplifying the case expression as a
                        // boolean.
                        simplifySwitchCaseCondition(psiMapper.getObjectID(inst.psi), switchExpr, expr, psiMapper)
                    }
                    else -> simplifyCondition(expr, psiMapper)
                }

                // The node's own exit flows into the condition graph, and the graph's true and
                // false blocks continue to the matching branch targets.
                cfgBuilder.addEdge(translateExit(inst, instToSubCfg), conditionEnter)
                cfgBuilder.addSubCfg(conditionCfg)
                cfgBuilder.addEdge(trueBlock, translateEnter(trueBranch, instToSubCfg))
                cfgBuilder.addEdge(falseBlock, translateEnter(falseBranch, instToSubCfg))
            }
            else if (inst is GoRangeClauseInstruction) {
                // A range clause gets no translated predicate: both plain edges are added, and the
                // terminator carries IrUnsupportedCondition keyed by the clause's ObjectID.
                cfgBuilder.addEdge(
                  translateExit(inst, instToSubCfg),
                  translateEnter(trueBranch, instToSubCfg)
                )
                cfgBuilder.addEdge(
                  translateExit(inst, instToSubCfg),
                  translateEnter(falseBranch, instToSubCfg)
                )

                cfgBuilder.addTerminator(
                  translateExit(inst, instToSubCfg),
                  IrUnsupportedCondition(psiMapper.getObjectID(inst.psi)),
                  translateEnter(trueBranch, instToSubCfg),
                  translateEnter(falseBranch, instToSubCfg)
                )
            }
        }

        // Pruning runs only when the isFilterEmptyBlocks flag returns true.
        if (isFilterEmptyBlocks()) filterUselessBlocks(cfgBuilder)

        return cfgBuilder.build(
          translateEnter(enterInst, instToSubCfg),
          translateExit(exitInst, instToSubCfg)
        )
    }

    // Removes pass-through blocks holding only unknown statements, unless that would join two branching points
    private fun filterUselessBlocks(cfgBuilder: IrCfgCombiner) {
        // Iterates over a copy because removeBlock changes cfgBuilder.blocks during the loop.
        for (block in cfgBuilder.blocks.toList()) {
            // An empty block also passes this check, because any() is false on an empty
            // instruction list.
            if (block.instructions.any { it !is IrUnknownStmt }) continue

            if (cfgBuilder.getOutgoingBlockes(block).size != 1 || cfgBuilder.getIncomingNodes(block).size != 1)
                continue

            val next = cfgBuilder.getOutgoingBlockes(block).first()
            val prev = cfgBuilder.getIncomingNodes(block).first()
            // Example: if prev has two successors and next has two predecessors, removing the
            // block would leave a direct edge from a branch point to a join point, so the block is
            // kept.
            if (cfgBuilder.getOutgoingBlockes(prev).size > 1 && cfgBuilder.getIncomingNodes(next).size > 1)
                continue

            cfgBuilder.removeBlock(block)
        }
    }

    private fun simplifyCondition(condition: GoExpression, psiMapper: GoPsiMapper): IrBoolExprGraph {
        val simplifier = GoBoolExprSimplifier(psiMapper)
        return simplifier.simplifyBoolExpr(condition)
    }

    /**
     * Builds the condition graph for one switch case; conditionID becomes the ObjectID of the
     * resulting EQ condition.
     */
    private fun simplifySwitchCaseCondition(
      conditionID: ObjectID,
      switchExpr: GoExpression?,
      caseExpr: GoExpression,
      psiMapper: GoPsiMapper
    ): IrBoolExprGraph {
        return if (switchExpr != null) {
            val condition = translateCoreCondition(switchExpr, caseExpr, IrEqualityKind.EQ, conditionID, psiMapper)
            makeConditionalSubCfg(condition)
        }
        else {
            simplifyCondition(caseExpr, psiMapper)
        }
    }

    /**
     * Wraps one IrCondition in a three-block graph: an entry block that ends in the terminator,
     * plus empty true and false exit blocks that the caller links to branch targets.
     */
    private fun makeConditionalSubCfg(condition: IrCondition): IrBoolExprGraph {
        val builder = IrCfgCombiner()

        val switchBlock = builder.createEmptyBlock()
        val trueBranchBlock = builder.createEmptyBlock()
        val falseBranchBlock = builder.createEmptyBlock()

        builder.addEdge(switchBlock, trueBranchBlock)
        builder.addEdge(switchBlock, falseBranchBlock)

        builder.addTerminator(switchBlock, condition, trueBranchBlock, falseBranchBlock)

        val cfg = builder.build()

        return IrBoolExprGraph(cfg, switchBlock, trueBranchBlock, falseBranchBlock)
    }

    /**
     * The !! throws if the instruction is missing from the map, but every instruction in the
     * control flow is a key of instToSubCfg.
     */
    private fun translateEnter(instruction: Instruction, instToSubCfg: Map<Instruction, IrCfg>): IrCFGBlock {
        instToSubCfg[instruction]!!.let { cfg ->
            return cfg.cfg.startNode
        }
    }

    private fun translateExit(instruction: Instruction, instToSubCfg: Map<Instruction, IrCfg>): IrCFGBlock {
        instToSubCfg[instruction]!!.let { cfg ->
            return cfg.cfg.exitNode
        }
    }

    companion object {
        /**
         * Used to log why a function was rejected before translate returns null.
         */
        val LOG = Logger.getInstance(GoFunctionPsiToIrTranslator::class.java)
    }
}
