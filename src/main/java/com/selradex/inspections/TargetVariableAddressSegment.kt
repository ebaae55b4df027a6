/*
 * Template callback that appends "&" and then an editable variable segment named after the target
 * variable, producing an address-of such as &err.
 */
package com.selradex.inspections

import com.selradex.inspections.GoTypeAssertionOnErrorsInspection.TargetVariableDeclaration
import com.selradex.refactor.template.GoTemplate

internal class TargetVariableAddressSegment(
  private val targetVarDeclaration: TargetVariableDeclaration,
) : (GoTemplate) -> Unit {
  override fun invoke(template: GoTemplate) {
    template.addTextSegment("&")
    template.addVariableSegment(targetVarDeclaration.targetVarName)
  }
}
