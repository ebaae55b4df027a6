/*
 * Template callback that forwards a type switch, its map from case clauses to target variable
 * declarations, and a precomputed count of those declarations to the quick fix's invokeTemplate.
 * All four are fixed at construction, so a caller only supplies the template.
 */
package com.selradex.inspections

import com.selradex.inspections.GoTypeAssertionOnErrorsInspection.GoUseErrorAsInsteadOfTypeSwitchOnError
import com.selradex.inspections.GoTypeAssertionOnErrorsInspection.TargetVariableDeclaration
import com.selradex.psi.GoTypeCaseClause
import com.selradex.psi.GoTypeSwitchStatement
import com.selradex.refactor.template.GoTemplate

internal class TypeSwitchTemplateInvoker(
  private val owner: GoUseErrorAsInsteadOfTypeSwitchOnError,
  private val typeSwitchStatement: GoTypeSwitchStatement,
  private val targetVarsMap: Map<GoTypeCaseClause, List<TargetVariableDeclaration>>,
  private val targetVarsCount: Int,
) : (GoTemplate) -> Unit {
  override fun invoke(template: GoTemplate) {
    owner.invokeTemplate(template, typeSwitchStatement, targetVarsMap, targetVarsCount)
  }
}
