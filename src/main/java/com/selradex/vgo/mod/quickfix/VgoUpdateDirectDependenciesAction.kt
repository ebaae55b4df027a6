/*
 * Offers a low-priority go.mod intention that asks GoGetPackageUtil to update only direct
 * dependencies, with updateType choosing the update kind. isAvailable and invoke share one file
 * guard; invoke then resolves the project module and registered Go module, collects query strings
 * of dependencies lacking an indirect comment, and passes them in one call. No PSI is edited here,
 * so no write action starts and the preview is empty.
 */
package com.selradex.vgo.mod.quickfix

import com.selradex.i18n.GoBundle
import com.selradex.util.GoGetPackageUtil
import com.selradex.util.GoGetUpdateType
import com.selradex.util.GoUtil
import com.selradex.vgo.mod.psi.VgoDependency
import com.selradex.vgo.mod.psi.VgoFile
import com.selradex.vgo.project.VgoModulesRegistry
import com.intellij.codeInsight.intention.LowPriorityAction
import com.intellij.codeInsight.intention.impl.BaseIntentionAction
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.psi.util.descendants

class VgoUpdateDirectDependenciesAction(private val updateType: GoGetUpdateType) : BaseIntentionAction(), LowPriorityAction {

  override fun getFamilyName(): String {
    // The title embeds updateType.optionMessage, so each update type gets its own text, which
    // getText reuses.
    return GoBundle.message("vgo.intention.dependency-update.direct.message", updateType.optionMessage)
  }

  override fun getText(): String = familyName

  override fun startInWriteAction(): Boolean = false

  override fun generatePreview(project: Project, editor: Editor, file: PsiFile): IntentionPreviewInfo {
    return IntentionPreviewInfo.EMPTY
  }

  override fun isAvailable(project: Project, editor: Editor?, file: PsiFile?): Boolean {
    return isGoModFileAndInProject(file)
  }

  override fun invoke(project: Project, editor: Editor?, file: PsiFile?) {
    // The guard repeats isAvailable's check because file is cast to VgoFile below.
    if (!isGoModFileAndInProject(file)) {
      return
    }

    // Without a project module or a registered Go module, the action does nothing.
    val module = GoUtil.module(file) ?: return
    val vgoModule = VgoModulesRegistry.getInstance(project).findVgoModule(module, (file as VgoFile).virtualFile) ?: return

    // dependencies marked "// indirect" are skipped
    val directDependencies = file
      .descendants(withSelf = true) { it !is VgoDependency }
      .filterIsInstance<VgoDependency>()
      .filterNot { it.hasIndirectComment }
      .map { it.queryString() }
      .toList()
    // The walk does not descend into VgoDependency nodes, so only top-level matches are collected.
    // An empty list is still passed on.
    GoGetPackageUtil.updateDependencies(directDependencies, project, vgoModule, updateType)
  }
}
