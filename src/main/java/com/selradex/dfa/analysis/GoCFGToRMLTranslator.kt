/*
 * Translates Go IR control-flow graphs to RML by extending the base instruction translator with a
 * visitor that also handles GoVarWithErrAssociationInstruction.
 */
package com.selradex.dfa.analysis

import com.intellij.rml.dfa.api.translator.IrCFGToRMLTranslator
import com.intellij.rml.dfa.api.translator.IrInstructionTranslator
import com.intellij.rml.dfa.api.translator.IrTranslationContext

class GoCFGToRMLTranslator : IrCFGToRMLTranslator() {
  override fun getInstructionTranslator(ctx: IrTranslationContext): IrInstructionTranslator {
    class GoIrInstructionsVisitorTranslator(ctx: IrTranslationContext) : IrInstructionTranslator(ctx), GoIrInstructionsVisitor {
      override fun visitVarWithErrAssociation(stmt: GoVarWithErrAssociationInstruction) {
        // Only the variable and error ids are passed; the relation's leading S column is not given
        // here.
        ctx.addStatement(GoDfaInputRelations.varWithErrAssociation, stmt.v.getId(), stmt.err.getId())
      }
    }

    return GoIrInstructionsVisitorTranslator(ctx)
  }
}
