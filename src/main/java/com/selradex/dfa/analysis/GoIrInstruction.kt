/*
 * Common base type for the Go-specific IR instructions.
 */
package com.selradex.dfa.analysis

import com.intellij.rml.dfa.api.ir.ast.IrInstruction

abstract class GoIrInstruction : IrInstruction
