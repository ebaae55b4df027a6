/*
 * Gets dependency update info by running `go list -json -m -u -mod=readonly all` in the module
 * root and parsing its JSON output. getUpdateInfo starts the command through GoExecutor with a
 * progress indicator and blocks on a CompletableFuture. The onFinish callback completes that
 * future with the parsed dependencies, with an empty list when the root has become invalid, or
 * with a parse exception. That exception surfaces as null to the caller.
 */
package com.selradex.vgo.mod.inspections.golist

import com.selradex.i18n.GoBundle
import com.selradex.util.GoExecutor
import com.selradex.util.GoHistoryProcessListener
import com.selradex.vgo.GoListOutputParser
import com.selradex.vgo.project.VgoDependencyImpl
import com.selradex.vgo.project.VgoDependencyListSource
import com.intellij.execution.OutputListener
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.module.Module
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.CompletableFuture

class GoListVgoUpdateInfoService: VgoUpdateInfoService {

  override fun getUpdateInfo(module: Module, vgoModule: VgoDependencyListSource): List<VgoDependencyImpl>? {
    // Collects the process's stdout, which onFinish later hands to the parser.
    val outputListener = OutputListener()
    val moduleRoot = vgoModule.root
    val completableFuture = CompletableFuture<List<VgoDependencyImpl>>()
    GoExecutor.`in`(module)
      .withPresentableName(GoBundle.message("vgo.update-service.command-presentation-name", moduleRoot.name))
      .withParameters("list", "-json", "-m", "-u", "-mod=readonly", "all")
      .withWorkDirectory(moduleRoot.path)
      .withProcessListener(outputListener)
      .disablePty()
      .showNotifications(false, false)
      .executeWithProgress(true, true, object : GoHistoryProcessListener() {
        // The run's output is shown only when the command did not finish successfully.
        override fun shouldShowOutput(isFinishedSuccessfully: Boolean) = !isFinishedSuccessfully
      }, "vgo.mod.list.updates.command.executor.key." + moduleRoot.name) {
        onFinish(it, outputListener, completableFuture, moduleRoot)
      }
    // get() waits for onFinish; an exceptional completion or an interrupt is caught by runCatching
    // and turned into null.
    return runCatching { completableFuture.get() }.getOrNull()
  }

  private fun onFinish(result: GoExecutor.ExecutionResult,
                       outputListener: OutputListener,
                       completableFuture: CompletableFuture<List<VgoDependencyImpl>>,
                       vgoModuleRoot: VirtualFile) {
    // Failed runs are logged only in a headless environment.
    if (ApplicationManager.getApplication().isHeadlessEnvironment && GoExecutor.ExecutionResult.Status.SUCCEEDED != result.status) {
      logger<GoListVgoUpdateInfoService>().warn("Couldn't run go list: ${result.message}; " +
                                                "output: " + outputListener.output.stdout)
    }

    if (!vgoModuleRoot.isValid) {
      logger<GoListVgoUpdateInfoService>().debug("Skipped invalid module root " + vgoModuleRoot.name)
      // The module root may have become invalid while `go list` was running; its output is of no use then.
      completableFuture.complete(emptyList())
      return
    }

    try {
      // Parsing is attempted even when the command failed; malformed or partial output then raises
      // an exception here.
      val dependencies = GoListOutputParser().readDependencies(outputListener.output.stdout).dependencies
      // Entries of any other dependency type are dropped.
      val vgoDependencies = dependencies.filterIsInstance<VgoDependencyImpl>()
      completableFuture.complete(vgoDependencies)
    }
    catch (e: Exception) {
      // This exception is rethrown by get() and becomes null in getUpdateInfo.
      completableFuture.completeExceptionally(e)
    }
  }
}
