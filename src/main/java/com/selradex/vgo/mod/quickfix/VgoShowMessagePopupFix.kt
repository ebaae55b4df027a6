/*
 * Base for quick fixes that show a fixed message in a popup and edit nothing. applyFix waits for
 * the data context of the focused component, then shows the message at the best position computed
 * from that context.
 */
package com.selradex.vgo.mod.quickfix

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.ide.DataManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.util.NlsSafe
import com.intellij.util.getBestPopupPosition

abstract class VgoShowMessagePopupFix(@NlsSafe private val messageForPopup: String) : LocalQuickFix {
  override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
    DataManager.getInstance().dataContextFromFocusAsync.onSuccess { dataContext ->
      val popup = JBPopupFactory.getInstance().createMessage(messageForPopup)
      popup.show(getBestPopupPosition(dataContext))
    }
  }

  /**
   * False because the fix only opens a popup and changes no document.
   */
  override fun startInWriteAction(): Boolean {
    return false
  }
}
