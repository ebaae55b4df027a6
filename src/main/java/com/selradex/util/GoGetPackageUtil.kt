/*
 * Runs Go module commands for a project. Tool installs and package fetches both go through one
 * private goGetPackage, which builds either a go install or a go get command and runs it through
 * GoExecutor with a progress indicator. After the command finishes, goGetPackage refreshes the
 * file system. Dependency additions and updates are instead wrapped as GoGetRequest objects and
 * passed to the project's GoGetService. A private flow operator at the end keeps only the newest
 * value while a mutex is held.
 */
package com.selradex.util

import com.selradex.sdk.GoSdk
import com.selradex.sdk.GoSdkService
import com.selradex.sdk.GoSdkUtil
import com.selradex.vgo.project.VgoModule
import com.intellij.openapi.application.WriteAction
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.components.service
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFileManager
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex

object GoGetPackageUtil {

  /**
   * The default asks the module's SDK whether it prefers go install, and the !! throws if no SDK
   * is returned.
   */
  @JvmStatic
  @JvmOverloads
  fun installTool(
    project: Project,
    module: Module?,
    workingDirectory: String?,
    importPathWithVersion: String,
    useInstallCommand: Boolean = GoSdkService.getInstance(project).getSdk(module)!!.prefersInstallOverGet(),
  ) {
    // Runs in the foreground and also refreshes the GOPATH bin directories afterwards.
    goGetPackage(project, module, workingDirectory, importPathWithVersion, false, true, useInstallCommand)
  }

  @JvmStatic
  fun goGetPackage(project: Project, module: Module?, workingDirectory: String?, packageImportPath: String) {
    // Runs in the background, never uses go install and skips the bin refresh.
    goGetPackage(project, module, workingDirectory, packageImportPath, true, false, false)
  }

  private fun goGetPackage(
    project: Project,
    module: Module?,
    workingDirectory: String?,
    importPathWithVersion: String,
    startInBackground: Boolean,
    refreshGoBinDirs: Boolean,
    useInstallCommand: Boolean,
  ) {
    val sdk: GoSdk = GoSdkService.getInstance(project).getSdk(module)
    if (!sdk.isValid()) return

    val packageImportPath = importPathWithVersion.substringBeforeLast("@")
    val versionQuery = importPathWithVersion.substringAfterLast("@", "latest")
    // The get form drops the version and adds "/..." so that every package under the path is
    // fetched, together with its test dependencies.
    val args = if (useInstallCommand) arrayOf("install", "$packageImportPath@${versionQuery}") else arrayOf("get", "-t", "-v", packageImportPath + "/...")
    CommandProcessor.getInstance().runUndoTransparentAction {
      val presentableName = "go " + args.joinToString(" ")
      val executor = GoExecutor.`in`(project, module)
        .withPtyEnabled(false)
        .withPresentableName(presentableName)
        .withParameters(*args)
        .withPrintingOutputAsStatus()
        .showNotifications(false, true)

      if (workingDirectory != null) executor.withWorkDirectory(workingDirectory)
      executor.executeWithProgress(startInBackground, true) { refreshAfterGoGet(refreshGoBinDirs, project, module, it) }
    }
  }

  @JvmStatic
  fun addDependency(importPath: String, project: Project, workDirectory: String?) {
    val presentableName = "go get $importPath"
    val request = GoGetRequest(project, workDirectory, presentableName, listOf(), listOf(importPath))
    project.service<GoGetService>().requestGoGetExecution(request)
  }

  fun updateAllDependencies(project: Project, vgoModule: VgoModule, updateType: GoGetUpdateType) {
    val presentableName = "go get ${updateType.cliArgument} all (${vgoModule.importPath})"
    val path = vgoModule.root.path
    // "all" goes into the flag list after the update flag, so this request carries no package
    // paths.
    val request = GoGetRequest(project, path, presentableName, listOf(updateType.cliArgument, "all"), listOf())
    project.service<GoGetService>().requestGoGetExecution(request)
  }

  fun updateDependencies(importPaths: Collection<String>, project: Project, vgoModule: VgoModule, updateType: GoGetUpdateType) {
    val presentableName = "go get ${updateType.cliArgument} (${vgoModule.importPath})"
    val request = GoGetRequest(project, vgoModule.root.path, presentableName, listOf(updateType.cliArgument), importPaths)
    project.service<GoGetService>().requestGoGetExecution(request)
  }

  private fun refreshAfterGoGet(refreshGoBinDirs: Boolean, project: Project, module: Module?, result: GoExecutor.ExecutionResult) {
    VirtualFileManager.getInstance().asyncRefresh()
    // A null module passes this check. The bin directories are refreshed only while the project
    // and any given module are still undisposed.
    if (refreshGoBinDirs && !project.isDisposed && (module == null || !module.isDisposed)) {
      val binDirs = GoSdkUtil.getGoPathBins(project, module, false)
      // Each bin directory is refreshed synchronously and without recursion, all inside one write
      // action.
      WriteAction.run<RuntimeException> {
        for (binDir in binDirs) binDir.refresh(false, false)
      }
    }
  }
}

// Passes values through while the mutex is free; while it is held, only the latest value is kept.
private fun <T> Flow<T>.debounceWhileLocked(mutex: Mutex): Flow<T> = flow {
  val lastEmitted = Ref.ObjectRef<Any?>()
  collect(DebounceWhileLockedCollector(mutex, lastEmitted, this@flow))
}

// Stands for a stored null value
private val NULL = object {}

/**
 * The shared ref holds the pending value. A null in the ref means nothing is pending, and NULL
 * marks a pending value that is null.
 */
private class DebounceWhileLockedCollector<T>(
  private val mutex: Mutex,
  private val lastEmitted: Ref.ObjectRef<Any?>,
  private val collector: FlowCollector<T>,
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    if (mutex.tryLock()) {
      // When the lock is won, any pending value is emitted before the current one, so their order
      // is kept. The pending value is emitted while the lock is held, and the current one after it
      // is released.
      lastEmitted.element?.let { collector.emit((if (it === NULL) null else it) as T) }
      lastEmitted.element = null
      mutex.unlock()
      collector.emit(value)
    }
    else {
      // This overwrites any earlier pending value, so while the mutex is held only the latest
      // value is kept.
      lastEmitted.element = value ?: NULL
    }
  }
}
