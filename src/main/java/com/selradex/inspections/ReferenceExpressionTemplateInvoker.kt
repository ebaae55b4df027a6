/*
 * Wraps a call to the quick fix's invokeReferenceExpressionTemplate as a function of a GoTemplate,
 * fixing the start element and variable declaration at construction time.
 */
package com.selradex.inspections

import com.selradex.inspections.GoTypeAssertionOnErrorsInspection.GoUseErrorAsInsteadOfTypeAssertionQuickFix
import com.selradex.psi.GoTypeAssertionExpr
import com.selradex.refactor.template.GoTemplate
import com.intellij.psi.PsiElement

internal class ReferenceExpressionTemplateInvoker(
  private val owner: GoUseErrorAsInsteadOfTypeAssertionQuickFix,
  private val startElement: PsiElement,
  private val varDecl: PsiElement,
) : (GoTemplate) -> Unit {
  override fun invoke(template: GoTemplate) {
    // The cast happens only when invoked; a start element that is not a GoTypeAssertionExpr throws
    // ClassCastException.
    owner.invokeReferenceExpressionTemplate(
      template,
      startElement as GoTypeAssertionExpr,
      varDecl
    )
  }
}
