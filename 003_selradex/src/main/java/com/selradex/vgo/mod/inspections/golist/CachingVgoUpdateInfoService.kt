/*
 * Caches the dependency list that `go list -m -u` reports for a Go module or workspace, so
 * repeated requests share one running or finished query. getUpdateInfo builds a key from the
 * go.mod and go.work files and either returns the cached future or starts computeDependencyList,
 * whose background task later passes its output to onFinish to complete that future. An entry goes
 * stale after cacheMaxAge, or gets a new key when a key file's modification count changes, and
 * isRetrievingUpdateInfo only reads the shared cache.
 */
package com.selradex.vgo.mod.inspections.golist

import com.selradex.i18n.GoBundle
import com.selradex.util.GoExecutor
import com.selradex.util.GoHistoryProcessListener
import com.selradex.vgo.GoListOutputParser
import com.selradex.vgo.project.VgoDependencyImpl
import com.selradex.vgo.project.VgoDependencyListSource
import com.selradex.vgo.project.VgoWorkspaceModule
import com.intellij.execution.OutputListener
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.module.Module
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.containers.ContainerUtil
import com.intellij.util.containers.sequenceOfNotNull
import java.time.Duration
import java.time.Instant
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.Future

class CachingVgoUpdateInfoService : VgoUpdateInfoService {

  /**
   * The key is the set of build files together with their modification counts, so an edit to any
   * of them produces a new key rather than overwriting the old entry; soft references let the
   * garbage collector drop entries under memory pressure.
   */
  private val cache: ConcurrentMap<Set<ModuleRootKey>, Timed<Future<List<VgoDependencyImpl>>>> =
    ContainerUtil.createConcurrentSoftMap()
  private val cacheMaxAge: Duration = Duration.ofHours(2)

  override fun getUpdateInfo(module: Module, vgoModule: VgoDependencyListSource): Future<List<VgoDependencyImpl>> {
    val cacheKey = getCacheKey(vgoModule) ?: return CompletableFuture.failedFuture(IllegalStateException("Could not compute the cache key"))
    // A fresh entry is returned as is, even if its future completed exceptionally, so a failed
    // query runs again only after it ages out or a build file changes; the lambda never returns
    // null, which the !! relies on.
    return cache.compute(cacheKey) { _, value ->
      if (value != null && isValid(value)) {
        value
      }
      else {
        Timed(computeDependencyList(module, vgoModule))
      }
    }!!.value
  }

  /**
   * An entry created at 10:00 counts as fresh until just before 12:00; at exactly 12:00 isBefore
   * is false and a new query starts.
   */
  private fun isValid(timed: Timed<Future<List<VgoDependencyImpl>>>) =
    Instant.now().isBefore(timed.createdAt.plus(cacheMaxAge))

  override fun isRetrievingUpdateInfo(vgoModule: VgoDependencyListSource): Boolean {
    val cacheKey = getCacheKey(vgoModule) ?: return false
    // A missing key or entry gives false, and true means a stored future has not completed yet.
    return cache[cacheKey]?.value?.isDone?.not() ?: false
  }

  private fun getCacheKey(vgoModule: VgoDependencyListSource): Set<ModuleRootKey>? {
    // For a workspace the key covers each main module's go.mod (modules without one are skipped)
    // plus go.work; otherwise it is only the root's go.mod, and an empty result becomes null.
    val vgoFiles = if (vgoModule is VgoWorkspaceModule) {
      sequenceOf(
        vgoModule.workspace.mainModules.asSequence().mapNotNull { it.root.findChild("go.mod") },
        sequenceOf(vgoModule.workspace.goWork),
      ).flatten()
    }
    else {
      sequenceOfNotNull(vgoModule.root.findChild("go.mod"))
    }
    return vgoFiles.map { ModuleRootKey(it) }.toSet().ifEmpty { null }
  }

  private data class Timed<T>(
    val value: T,
    val createdAt: Instant = Instant.now(),
  )

  internal data class ModuleRootKey(
    val path: String,
    val modificationCount: Long,
  ) {

    constructor(moduleRoot: VirtualFile) : this(moduleRoot.path, moduleRoot.modificationCount)
  }

  private fun computeDependencyList(module: Module, vgoModule: VgoDependencyListSource): Future<List<VgoDependencyImpl>> {
    val outputListener = OutputListener()
    val moduleRoot = vgoModule.root
    val completableFuture = CompletableFuture<List<VgoDependencyImpl>>()
    // The future is returned at once and completed later by onFinish when the task finishes; if no
    // task could be created, an already failed future is returned instead.
    GoExecutor.`in`(module)
      .withPresentableName(GoBundle.message("vgo.update-service.command-presentation-name", moduleRoot.name))
      .withParameters("list", "-json", "-m", "-u", "-mod=readonly", "all")  // list both current and available versions
      .withWorkDirectory(moduleRoot.path)
      .withProcessListener(outputListener)
      .disablePty()
      .showNotifications(false, false)
      .createTask(true, true, object : GoHistoryProcessListener() {}, "vgo.mod.list.updates.command.executor.key.${moduleRoot.name}", null) {
        onFinish(it, outputListener, completableFuture, moduleRoot)
      }
      ?.let {
        ProgressManager.getInstance().runProcessWithProgressAsynchronously(it, EmptyProgressIndicator())
      }
      ?: return CompletableFuture.failedFuture(IllegalStateException("Could not create a task"))
    return completableFuture
  }

  private fun onFinish(
    result: GoExecutor.ExecutionResult,
    outputListener: OutputListener,
    completableFuture: CompletableFuture<List<VgoDependencyImpl>>,
    vgoModuleRoot: VirtualFile,
  ) {
    // Failure is logged only in headless runs; in every environment an unsuccessful run still goes
    // on to parse whatever stdout holds.
    if (ApplicationManager.getApplication().isHeadlessEnvironment &&
        GoExecutor.ExecutionResult.Status.SUCCEEDED != result.status) {
      Logger.getInstance(CachingVgoUpdateInfoService::class.java)
        .warn("Couldn't run go list: ${result.message}; output: ${outputListener.output.stdout}")
    }
    // The module root may have become invalid while the task was running; the output is not needed then.
    if (!vgoModuleRoot.isValid) {
      Logger.getInstance(CachingVgoUpdateInfoService::class.java).debug("Skipped invalid module root ${vgoModuleRoot.name}")
      completableFuture.complete(emptyList())
      return
    }
    try {
      // Only VgoDependencyImpl entries are kept; a parse exception completes the future
      // exceptionally instead of escaping the callback.
      completableFuture.complete(GoListOutputParser().readDependencies(outputListener.output.stdout)
        .dependencies
        .filterIsInstance<VgoDependencyImpl>())
    }
    catch (e: Exception) {
      completableFuture.completeExceptionally(e)
    }
  }
}
