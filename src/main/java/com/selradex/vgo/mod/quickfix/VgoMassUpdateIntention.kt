/*
 * Offers a low-priority intention on go.mod files that belong to a module. Choosing it opens a
 * list popup with four bulk update actions: all or only direct dependencies, each updated to the
 * latest patch or the latest version. The popup step runs the picked action, and optionMessage
 * maps each update type to its localized label.
 */
package com.selradex.vgo.mod.quickfix

import com.selradex.i18n.GoBundle
import com.selradex.util.GoGetUpdateType
import com.intellij.codeInsight.intention.LowPriorityAction
import com.intellij.codeInsight.intention.impl.BaseIntentionAction
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.psi.PsiFile
import com.selradex.vgo.mod.psi.VgoFile
import com.intellij.openapi.module.ModuleUtilCore

class VgoMassUpdateIntention : BaseIntentionAction(), LowPriorityAction {
  override fun getFamilyName(): String = text

  override fun getText(): String = GoBundle.message("vgo.intention.dependency-update.aggregated.message")

  /**
   * invoke only shows a popup, so no write action is started for it.
   */
  override fun startInWriteAction(): Boolean = false

  /**
   * No preview is given, since the real change depends on a later choice in the popup.
   */
  override fun generatePreview(project: Project, editor: Editor, file: PsiFile): IntentionPreviewInfo = IntentionPreviewInfo.EMPTY

  override fun isAvailable(project: Project, editor: Editor?, file: PsiFile?): Boolean = isGoModFileAndInProject(file)

  override fun invoke(project: Project, editor: Editor?, file: PsiFile?) {
    // The popup is placed relative to the editor, so without one nothing happens.
    if (editor == null) return
    JBPopupFactory
      .getInstance()
      .createListPopup(
        VgoMassUpdateIntentionPopupStep(project, editor, file, GoBundle.message("vgo.intention.dependency-update.aggregated.popup.title"), listOf(
          VgoUpdateAllDependenciesAction(GoGetUpdateType.TO_LATEST_PATCH),
          VgoUpdateAllDependenciesAction(GoGetUpdateType.TO_LATEST),
          VgoUpdateDirectDependenciesAction(GoGetUpdateType.TO_LATEST_PATCH),
          VgoUpdateDirectDependenciesAction(GoGetUpdateType.TO_LATEST)
        ))
      ).showInBestPositionFor(editor)
  }
}

internal val GoGetUpdateType.optionMessage: String
  get() = when (this) {
    GoGetUpdateType.TO_LATEST -> GoBundle.message("vgo.intention.dependency-update.option.latest")
    GoGetUpdateType.TO_LATEST_PATCH -> GoBundle.message("vgo.intention.dependency-update.option.latest-patch")
  }

/**
 * All three checks must pass: the file is a VgoFile, it is named exactly `go.mod`, and it maps to
 * a module, so a go.mod outside any module is rejected.
 */
internal fun isGoModFileAndInProject(file: PsiFile?): Boolean {
  return file is VgoFile && file.name == "go.mod" && ModuleUtilCore.findModuleForFile(file) != null
}
