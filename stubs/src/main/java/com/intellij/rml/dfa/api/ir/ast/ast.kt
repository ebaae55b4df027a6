// Stand-in for the host's DFA engine: the IR's instructions, expressions and conditions (printed as text).
package com.intellij.rml.dfa.api.ir.ast

import com.intellij.rml.dfa.atttributes.Attribute

interface IrVisitor {
  fun visitVarID(v: VarID) {}
}

interface IrInstructionsVisitor {
  fun visitInstruction(inst: IrInstruction) {}
}

interface IrInstruction {
  fun accept(visitor: IrInstructionsVisitor)

  fun acceptChildren(visitor: IrVisitor)
}

/** A statement of the engine's own kinds: its text and the variables it reads or writes. */
open class IrStmt(private val text: String, private val vars: List<VarID> = emptyList()) : IrInstruction {
  override fun accept(visitor: IrInstructionsVisitor) = visitor.visitInstruction(this)

  override fun acceptChildren(visitor: IrVisitor) = vars.forEach { it.accept(visitor) }

  override fun toString() = text
}

class IrUnknownStmt(text: String) : IrStmt("UNKNOWN $text")

data class ObjectID(val id: Attribute) {
  override fun toString() = "#$id"
}

data class IrType(val name: String)

sealed class IrExpr

object IrUnknownExpr : IrExpr() {
  override fun toString() = "?"
}

object IrNullExpr : IrExpr() {
  override fun toString() = "nil"
}

class IrConstExpr(val value: String, val type: IrType?) : IrExpr() {
  override fun toString() = value

  companion object {
    fun makeBoolConst(value: Boolean) = IrConstExpr(value.toString(), IrType("bool"))
  }
}

class IrVarRefExpr(val v: VarID, val type: IrType?) : IrExpr() {
  override fun toString() = v.toString()
}

enum class IrEqualityKind(val text: String) { EQ("=="), NEQ("!="), GT(">"), GTEQ(">="), LT("<"), LTEQ("<=") }

sealed class IrCondition(val id: ObjectID)

class IrComparisonCondition(val left: IrExpr, val right: IrExpr, val kind: IrEqualityKind, id: ObjectID) : IrCondition(id) {
  override fun toString() = "$left ${kind.text} $right $id"
}

class IrConstantCondition(val value: Boolean, id: ObjectID) : IrCondition(id) {
  override fun toString() = "$value $id"
}

class IrUnsupportedCondition(id: ObjectID) : IrCondition(id) {
  override fun toString() = "unsupported $id"
}
