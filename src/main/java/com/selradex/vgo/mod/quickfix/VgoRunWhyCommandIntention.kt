/*
 * Offers an intention, titled with the command text, that passes the arguments mod why -m and one
 * module name to GoExecutor. Invoking it resolves the file's module and SDK, then finds the vgo
 * module that contains the file, and runs the command in that module's root. The output listener
 * always asks for output to be shown.
 */
package com.selradex.vgo.mod.quickfix

import com.selradex.i18n.GoBundle
import com.selradex.sdk.GoSdkService
import com.selradex.util.GoExecutor
import com.selradex.util.GoHistoryProcessListener
import com.selradex.util.GoUtil
import com.selradex.vgo.VgoUtil
import com.intellij.codeInsight.intention.impl.BaseIntentionAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import com.intellij.util.EmptyConsumer

class VgoRunWhyCommandIntention(private val moduleName: String) : BaseIntentionAction() {
  private val PRESENTABLE_NAME_PREFIX = "go mod why -m "
  
  init {
    // The title is fixed at construction: for moduleName golang.org/x/text it reads "go mod why -m
    // golang.org/x/text". The same text is reused as the executor's presentable name.
    text = PRESENTABLE_NAME_PREFIX + moduleName
  }
  
  override fun getFamilyName(): String = GoBundle.message("vgo.intention.run.why.command.fix.family.name")

  override fun isAvailable(project: Project, editor: Editor?, file: PsiFile?): Boolean {
    // Availability only needs a backing virtual file. The SDK and vgo module checks come later, so
    // the intention can be offered and then do nothing.
    return file?.virtualFile != null
  }

  override fun invoke(project: Project, editor: Editor?, file: PsiFile?) {
    val virtualFile = file?.virtualFile ?: return
    runWhyCommand(project, GoUtil.module(file), virtualFile)
  }

  private fun runWhyCommand(project: Project, module: Module?, file: VirtualFile) {
    val sdk = GoSdkService.getInstance(project).getSdk(module)
    // An invalid SDK ends the action silently.
    if (!sdk.isValid)
      return

    val moduleAndDependency = VgoUtil.findModuleAndDependencyOfFile(project, module, file)

    // Only the first element of the pair is used; a file outside any found vgo module runs
    // nothing.
    val vgoModule = moduleAndDependency?.first ?: return
    
    GoExecutor.`in`(project, module)
      .disablePty()
      .withPresentableName(text)
      .withParameters("mod", "why", "-m", moduleName)
      .withWorkDirectory(vgoModule.root.path)
      .withPrintingOutputAsStatus()
      .showNotifications(false, false)
      .executeWithProgress(true, true, AlwaysShowOutputProcessListener(), commandKey(vgoModule.root), EmptyConsumer.getInstance())
  }

  /**
   * The key joins module name and root path, so each pair of the two gets its own key.
   */
  private fun commandKey(moduleRoot: VirtualFile): String {
    return "vgo.mod.why.command.executor.key.$moduleName.${moduleRoot.path}"
  }

  private class AlwaysShowOutputProcessListener : GoHistoryProcessListener() {
    /**
     * True for both success and failure, so output is shown whatever the result.
     */
    override fun shouldShowOutput(isFinishedSuccessfully: Boolean): Boolean {
      return true
    }
  }
}
