package com.selradex.dfa.translator

import com.selradex.psi.GoFunctionLit
import com.selradex.psi.GoFunctionOrMethodDeclaration
import com.selradex.psi.GoNamedElement
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.rml.dfa.api.ir.ast.IrVarRefExpr
import com.intellij.rml.dfa.api.ir.ast.ObjectID
import com.intellij.rml.dfa.api.ir.ast.VarID
import com.intellij.rml.dfa.atttributes.Attribute

/**
 * Maps the PSI of one function to the variables and objects of the IR, and the attributes of the
 * analysis' results back to the PSI.
 */
class GoPsiMapper {
  private val varIds = LinkedHashMap<GoNamedElement, VarID>()
  private val vars = HashMap<Attribute, GoNamedElement>()
  private val objects = HashMap<Attribute, PsiElement>()

  /**
   * The variables declared outside any function (package variables): code elsewhere may change them.
   */
  val uncontrolledVars = LinkedHashSet<VarID>()

  fun getVarID(v: GoNamedElement): VarID = varIds.getOrPut(v) {
    val id = Attribute("${v.name}@${v.textOffset}")
    vars[id] = v
    VarID(id).also {
      if (PsiTreeUtil.getParentOfType(v, GoFunctionOrMethodDeclaration::class.java, GoFunctionLit::class.java) == null) uncontrolledVars += it
    }
  }

  fun getVarDefinition(id: Attribute): GoNamedElement = vars[id]!!

  /** The object an expression or statement stands for, identified by its text range. */
  fun getObjectID(psi: PsiElement): ObjectID {
    val id = Attribute("${psi.textRange.startOffset}:${psi.textRange.endOffset}")
    objects.putIfAbsent(id, psi)
    return ObjectID(id)
  }

  fun getPsiElement(id: Attribute): PsiElement = objects[id]!!

  fun makeRefExpr(v: GoNamedElement) = IrVarRefExpr(getVarID(v), v.getVarType())
}
