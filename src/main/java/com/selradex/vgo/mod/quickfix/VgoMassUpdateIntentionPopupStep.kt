/*
 * Turns a list of intention actions into popup rows labelled with each action's text. On
 * selection, doFinalStep puts off invoking the chosen action, with the stored project, editor and
 * file, until the popup finishes.
 */
package com.selradex.vgo.mod.quickfix

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.PopupStep
import com.intellij.openapi.ui.popup.util.BaseListPopupStep
import com.intellij.psi.PsiFile

internal class VgoMassUpdateIntentionPopupStep(
  private val project: Project,
  private val editor: Editor,
  private val file: PsiFile?,
  title: String,
  actions: List<IntentionAction>
) : BaseListPopupStep<IntentionAction>(title, actions) {

  override fun getTextFor(value: IntentionAction): String = value.text

  override fun onChosen(selectedValue: IntentionAction?, finalChoice: Boolean): PopupStep<*>? = doFinalStep {
    // A null selection does nothing.
    selectedValue?.invoke(project, editor, file)
  }
}
