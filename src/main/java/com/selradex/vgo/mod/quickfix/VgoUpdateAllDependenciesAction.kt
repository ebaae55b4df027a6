/*
 * Low-priority intention on a go.mod file that updates all dependencies of the enclosing vgo
 * module with the chosen update type. Availability and invocation both go through
 * isGoModFileAndInProject. invoke then resolves the IDE module and the vgo module, and hands the
 * vgo module to GoGetPackageUtil.updateAllDependencies.
 */
package com.selradex.vgo.mod.quickfix

import com.selradex.i18n.GoBundle
import com.selradex.util.GoGetPackageUtil
import com.selradex.util.GoGetUpdateType
import com.selradex.util.GoUtil
import com.selradex.vgo.mod.psi.VgoFile
import com.selradex.vgo.project.VgoModulesRegistry
import com.intellij.codeInsight.intention.LowPriorityAction
import com.intellij.codeInsight.intention.impl.BaseIntentionAction
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

class VgoUpdateAllDependenciesAction(private val updateType: GoGetUpdateType) : BaseIntentionAction(), LowPriorityAction {

  override fun getFamilyName(): String {
    // The update type's option message is put into the text, so each update type gives a distinct
    // intention; getText reuses this string.
    return GoBundle.message("vgo.intention.dependency-update.all.message", updateType.optionMessage)
  }

  override fun getText(): String = familyName

  override fun startInWriteAction(): Boolean = false

  override fun generatePreview(project: Project, editor: Editor, file: PsiFile): IntentionPreviewInfo {
    // No preview is built for this intention.
    return IntentionPreviewInfo.EMPTY
  }

  override fun isAvailable(project: Project, editor: Editor?, file: PsiFile?): Boolean {
    return isGoModFileAndInProject(file)
  }

  override fun invoke(project: Project, editor: Editor?, file: PsiFile?) {
    // Repeated here so invoke does nothing on a file that fails the check, whoever calls it.
    if (!isGoModFileAndInProject(file)) {
      return
    }

    val module = GoUtil.module(file) ?: return
    // The cast relies on the check above having accepted the file. A missing module or vgo module
    // ends the action silently.
    val vgoModule = VgoModulesRegistry.getInstance(project).findVgoModule(module, (file as VgoFile).virtualFile) ?: return
    GoGetPackageUtil.updateAllDependencies(project, vgoModule, updateType)
  }
}
