package com.selradex.highlighting.errors

import com.selradex.inspections.core.GoInspectionMessage
import com.intellij.codeInsight.daemon.HighlightDisplayKey
import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.lang.annotation.AnnotationBuilder
import com.intellij.psi.PsiElement

/**
 * Registers an intention as a fix of the annotation under the inspection key, so that the fix is
 * offered with the inspection's options.
 */
fun AnnotationBuilder.withFix(fix: IntentionAction, key: HighlightDisplayKey): AnnotationBuilder =
  newFix(fix).key(key).registerFix()

/**
 * Registers a local quick fix of the annotation: the fix gets a problem descriptor on the element,
 * with the annotation's message, as if an inspection had reported it.
 */
fun AnnotationBuilder.withLocalQuickFix(fix: LocalQuickFix,
                                        element: PsiElement,
                                        message: GoInspectionMessage,
                                        key: HighlightDisplayKey): AnnotationBuilder {
  val descriptor = InspectionManager.getInstance(element.project)
    .createProblemDescriptor(element, message.text, fix, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, true)
  return newLocalQuickFix(fix, descriptor).key(key).registerFix()
}
