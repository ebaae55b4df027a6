/*
 * Quick fix that overwrites the version token of a replace target in the document and then commits
 * the document so the PSI matches the new text. The token and its expected version are captured
 * when the problem is reported.
 */
package com.selradex.vgo.mod.quickfix

import com.selradex.i18n.GoBundle
import com.selradex.vgo.mod.inspections.golist.VgoDependencyVersion
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement

/**
 * Rewrites the version of a replace directive's target in place (go get does not update replace
 * targets).
 */
class VgoUpdateReplaceTargetVersionQuickFix(
  private val moduleVersion: PsiElement,
  private val currentVersion: VgoDependencyVersion,
  private val updateVersion: String,
) : LocalQuickFix {
  override fun getFamilyName(): String = GoBundle.message("vgo.fix.dependency-update.family-name")

  override fun getName(): String = GoBundle.message("vgo.fix.dependency-update.single.message", updateVersion)

  override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
    // The fix does nothing if the token is gone or has changed since it was reported. For example,
    // if the recorded version was v1.2.3 but the text now reads v1.2.4, nothing is replaced.
    if (!moduleVersion.isValid || moduleVersion.text != currentVersion.version) return
    val file = moduleVersion.containingFile
    val document = PsiDocumentManager.getInstance(project).getDocument(file) ?: return
    val range = moduleVersion.textRange
    document.replaceString(range.startOffset, range.endOffset, updateVersion)
    PsiDocumentManager.getInstance(project).commitDocument(document)
  }
}
