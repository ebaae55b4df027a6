/*
 * IR instruction that pairs variable v with its error variable err, and is translated into one
 * VarAssociatedWithErr fact.
 */
package com.selradex.dfa.analysis

import com.intellij.rml.dfa.api.ir.ast.IrInstructionsVisitor
import com.intellij.rml.dfa.api.ir.ast.IrVisitor
import com.intellij.rml.dfa.api.ir.ast.VarID

class GoVarWithErrAssociationInstruction(val v: VarID, val err: VarID) : GoIrInstruction() {
  override fun accept(visitor: IrInstructionsVisitor) {
    // Visitors that do not implement GoIrInstructionsVisitor skip this instruction.
    if (visitor is GoIrInstructionsVisitor) visitor.visitVarWithErrAssociation(this)
  }

  override fun acceptChildren(visitor: IrVisitor) {
    // Child traversal visits the variable id first, then the error id.
    v.accept(visitor)
    err.accept(visitor)
  }

  override fun toString(): String = "[GO] VAR&ERR_ASSOCIATION: v=${v}, err=$err"
}
