/*
 * Visitor for Go instructions; accept dispatches here only for implementers.
 */
package com.selradex.dfa.analysis

import com.intellij.rml.dfa.api.ir.ast.IrInstructionsVisitor

interface GoIrInstructionsVisitor : IrInstructionsVisitor {
  fun visitVarWithErrAssociation(stmt: GoVarWithErrAssociationInstruction)
}
