/*
 * Template callback that passes the type-assertion expression's source text and the new-variable
 * flag to GoErrorHandlingUtil.addFirstArgument.
 */
package com.selradex.inspections

import com.selradex.psi.GoExpression
import com.selradex.refactor.template.GoTemplate

internal class TypeAssertionArgumentAdder(
  private val typeAssertionExpression: GoExpression,
  private val shouldIntroduceNewVariableForCallExpr: Boolean,
) : (GoTemplate) -> Unit {
  override fun invoke(template: GoTemplate) {
    GoErrorHandlingUtil.addFirstArgument(
      template,
      typeAssertionExpression.text,
      shouldIntroduceNewVariableForCallExpr
    )
  }
}
