/*
 * Runs the go list update annotator as a batch inspection. checkFile builds an annotator in batch
 * mode keyed by this inspection's short name and skips the file if any ExternalAnnotatorsFilter
 * prohibits it. Otherwise it runs the annotator through the standard external-annotator visitor.
 */
package com.selradex.vgo.mod.inspections.golist

import com.intellij.codeInspection.ExternalAnnotatorInspectionVisitor
import com.intellij.codeInspection.GlobalInspectionContext
import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.ex.ExternalAnnotatorBatchInspection
import com.intellij.lang.ExternalAnnotatorsFilter
import com.intellij.psi.PsiFile

interface VgoGoListUpdateAnnotatorBatchInspection : ExternalAnnotatorBatchInspection {
  override fun checkFile(file: PsiFile, context: GlobalInspectionContext, manager: InspectionManager): Array<ProblemDescriptor> {
    val annotator = VgoGoListUpdateAnnotator(VgoGoListUpdateAnnotator.BatchMode(shortName))
    // A single prohibiting filter is enough to return no problems for the file.
    return if (ExternalAnnotatorsFilter.EXTENSION_POINT_NAME.extensionList.any { it.isProhibited(annotator, file) })
      emptyArray()
    else
      ExternalAnnotatorInspectionVisitor.checkFileWithExternalAnnotator(file, manager, false, annotator)
  }
}
