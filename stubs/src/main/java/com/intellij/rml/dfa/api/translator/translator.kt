// Stand-in for the host's DFA engine: IR to relation-language input (a statement attribute per instruction; the engine's own instructions add no tuples).
package com.intellij.rml.dfa.api.translator

import com.intellij.rml.dfa.api.ir.ast.IrInstructionsVisitor
import com.intellij.rml.dfa.api.ir.cfg.IrCfg
import com.intellij.rml.dfa.atttributes.Attribute
import com.intellij.rml.dfa.atttributes.DFATuple
import com.intellij.rml.dfa.scripts.rml.dsl.lang.RmlRelation

class IrTranslationContext {
  val tuples = mutableListOf<DFATuple>()
  var statement = Attribute(null)

  fun addStatement(relation: RmlRelation, vararg args: Attribute) {
    tuples += DFATuple(relation.name, listOf(statement) + args)
  }
}

open class IrInstructionTranslator(val ctx: IrTranslationContext) : IrInstructionsVisitor

open class IrCFGToRMLTranslator {
  open fun getInstructionTranslator(ctx: IrTranslationContext) = IrInstructionTranslator(ctx)

  fun translate(function: Attribute, cfg: IrCfg): List<DFATuple> {
    val ctx = IrTranslationContext()
    val translator = getInstructionTranslator(ctx)
    cfg.cfg.blocks.forEachIndexed { b, block ->
      block.instructions.forEachIndexed { i, instruction ->
        ctx.statement = Attribute("$function:$b:$i")
        instruction.accept(translator)
      }
    }
    return ctx.tuples
  }
}
