/*
 * Quick fix that moves one dependency to a newer version. applyFix acts only when the problem
 * element is in a VgoFile named go.mod. It finds the IDE module and then the vgo module that owns
 * that file. It then asks GoGetPackageUtil to add the query built from the current version with
 * the new version, run from the vgo module root.
 */
package com.selradex.vgo.mod.quickfix

import com.selradex.i18n.GoBundle
import com.selradex.util.GoGetPackageUtil
import com.selradex.util.GoUtil
import com.selradex.vgo.mod.inspections.golist.VgoDependencyVersion
import com.selradex.vgo.mod.psi.VgoFile
import com.selradex.vgo.project.VgoModulesRegistry
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.openapi.project.Project

class VgoUpdateDependencyWithGoGetQuickFix(private val currentVersion: VgoDependencyVersion, private val newVersion: String) : LocalQuickFix {

  override fun getFamilyName(): String {
    return GoBundle.message("vgo.fix.dependency-update.family-name")
  }

  override fun getName(): String {
    // Only the target version appears in the name, not the dependency path.
    return GoBundle.message("vgo.fix.dependency-update.single.message", newVersion)
  }

  override fun startInWriteAction(): Boolean = false

  override fun generatePreview(project: Project, previewDescriptor: ProblemDescriptor): IntentionPreviewInfo {
    return IntentionPreviewInfo.EMPTY
  }

  override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
    val file = descriptor.psiElement.containingFile

    // Any other file, including a VgoFile with a different name, is left alone.
    if (file is VgoFile && file.name == "go.mod") {
      val module = GoUtil.module(file) ?: return
      val vgoModule = VgoModulesRegistry.getInstance(project).findVgoModule(module, file.virtualFile) ?: return
      // copy keeps every other field of currentVersion and swaps only version, for example v1.2.0
      // to newVersion v1.3.0. The copy's queryString is what gets passed, and currentVersion
      // itself stays unchanged.
      GoGetPackageUtil.addDependency(currentVersion.copy(version = newVersion).queryString, project, vgoModule.root.path)
    }
  }
}
