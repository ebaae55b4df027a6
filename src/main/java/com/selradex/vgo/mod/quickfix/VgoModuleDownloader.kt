/*
 * Runs the Go command `mod download -json` in module roots and reports on the result, either as a
 * batch over many modules or for one module pattern. In the batch path,
 * `launchDownloadAllDependenciesIfEnabled` waits for project trust and checks the settings.
 * `launchDownloadAllDependencies` then queues a merged update on a pooled-thread queue, and that
 * update runs `downloadAllDependencies` one module at a time under background progress. Each
 * download is bracketed by paired start and finish calls on `VgoStatusTracker`, and a dependency
 * sync follows for modules whose output showed downloads. The companion holds the notification and
 * settings helpers and the single-pattern download.
 */
package com.selradex.vgo.mod.quickfix

import com.selradex.GoNotifications
import com.selradex.i18n.GoBundle
import com.selradex.sdk.GoSdkService
import com.selradex.util.GoExecutor
import com.selradex.util.GoHistoryProcessListener
import com.selradex.vgo.VgoRootToModule
import com.selradex.vgo.VgoStatusTracker
import com.selradex.vgo.configuration.VgoProjectSettings
import com.selradex.vgo.configuration.VgoSettings
import com.selradex.vgo.project.VgoModule
import com.selradex.vgo.statistics.VgoCounterUsagesCollector
import com.intellij.ide.impl.isTrusted
import com.intellij.ide.trustedProjects.TrustedProjectsListener
import com.intellij.ide.util.PropertiesComponent
import com.intellij.notification.NotificationAction
import com.intellij.notification.NotificationType
import com.intellij.notification.Notifications
import com.intellij.openapi.Disposable
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.module.Module
import com.intellij.openapi.progress.coroutineToIndicator
import com.intellij.openapi.progress.impl.CoreProgressManager
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.ide.progress.withBackgroundProgress
import com.intellij.platform.util.progress.RawProgressReporter
import com.intellij.platform.util.progress.forEachWithProgress
import com.intellij.platform.util.progress.progressStep
import com.intellij.platform.util.progress.rawProgressReporter
import com.intellij.platform.util.progress.withRawProgressReporter
import com.intellij.util.Alarm
import com.intellij.util.ui.update.DisposableUpdate
import com.intellij.util.ui.update.MergingUpdateQueue
import com.intellij.util.ui.update.Update
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.ApiStatus

/**
 * Registering with `parent` in `init` ties this object's lifetime to it, so the queue and the
 * trust callback, both parented to `this`, are disposed together with it.
 */
class VgoModuleDownloader(val project: Project, val module: Module?, parent: Disposable) : Disposable {

  init {
    Disposer.register(parent, this)
  }

  fun launchDownloadAllDependenciesIfEnabled(vgoRootToModules: Collection<VgoRootToModule>) {
    if (!project.isTrusted()) {
      // An untrusted project defers the same call until trust is granted, with `this` as the
      // lifetime so the callback is dropped on disposal; the settings are only read after trust.
      TrustedProjectsListener.onceWhenProjectTrusted(this) { launchDownloadAllDependenciesIfEnabled(vgoRootToModules) }
      return
    }

    if (!isDownloadEnabled(project)) return

    launchDownloadAllDependencies(vgoRootToModules)
  }

  @ApiStatus.Internal
  fun launchDownloadAllDependencies(vgoRootToModules: Collection<VgoRootToModule>) {
    // Returns without downloading when the progress manager does not keep tasks asynchronous.
    if (!CoreProgressManager.shouldKeepTasksAsynchronous()) return

    if (!GoSdkService.getInstance(project).getSdk(module).isValid) {
      LOG.debug("Invalid Go SDK")
      return
    }

    // Roots with no module, or whose module has a vendor directory, are skipped; for three roots
    // where one has no module and one is vendored, only one module is downloaded.
    val vgoModules = vgoRootToModules.mapNotNull { it.module }.filter { !it.hasVendor() }
    // This root set is what `DownloadUpdate.canEat` compares when merging queued requests.
    val set = vgoModules.map { it.root }.toSet()
    val runnable = Runnable {
      downloadAllDependencies(vgoModules)
    }
    
    // The queue waits 1000 ms and restarts that timer on each add, so a burst of calls produces
    // one run with the widest root set.
    downloadDepsQueue.queue(DownloadUpdate(this, set, runnable))
  }
  
  /**
   * Blocks the pooled queue thread until every module has been processed or the progress is
   * cancelled.
   */
  private fun downloadAllDependencies(vgoModules: List<VgoModule>) = runBlockingCancellable {
    val hasAnyDependencyDownloaded = ArrayList<VgoModule>()
    var cancelled = false
    val activity = VgoCounterUsagesCollector.DEPS_DOWNLOAD.started(project) {
      downloadActivityData(vgoModules)
    }
    try {
      VgoStatusTracker.startExplicitModuleCacheUpdate(module)
      withBackgroundProgress(project, GoBundle.message("go.command.line.inspection.project.configurator.download.dependencies"), true) {
        vgoModules.withIndex().toList().forEachWithProgress(false) { (index, dependency) ->
          progressStep(endFraction = 1.0,
                       text = GoBundle.message("go.modules.automatic.dependencies.download.task.text", dependency.importPath, index + 1, vgoModules.size)) {
            withRawProgressReporter {
              if (downloadAllDependenciesOfVgoModule(dependency, rawProgressReporter)) {
                hasAnyDependencyDownloaded.add(dependency)
              }
            }
          }
        }
      }
    }
    catch (_: CancellationException) {
      // Cancellation is swallowed, so the coroutine returns normally and the `finally` block still
      // reports and syncs the modules that finished before it.
      cancelled = true
    }
    finally {
      // Runs on success, failure and cancellation: it records the cancelled flag, ends the
      // tracking started above, and syncs only the roots whose output showed a download.
      activity.finished { onActivityFinished(vgoModules, hasAnyDependencyDownloaded, cancelled) }
      VgoStatusTracker.finishExplicitModuleCacheUpdate(module)
      if (hasAnyDependencyDownloaded.isNotEmpty()) {
        VgoSyncDependencyFix.scheduleUpdatingDependencies(project, module, *hasAnyDependencyDownloaded.map { it.root }.toTypedArray())
      }
    }
  }

  /**
   * Returns false for an invalid root without running anything; otherwise the result comes from
   * parsing the captured stdout of the run.
   */
  private suspend fun downloadAllDependenciesOfVgoModule(dependency: VgoModule, progressReporter: RawProgressReporter?): Boolean {
    val moduleRoot = dependency.root
    if (!moduleRoot.isValid) {
      LOG.debug("Invalid module root")
      return false
    }

    val historyProcessListener = VgoDownloadHistoryProcessListener(project, module, moduleRoot, progressReporter)
    // `-x` is passed only when the SDK reports support for verbose `mod download` output.
    val downloadVerbose = if (GoSdkService.getInstance(project).getSdk(module).supportsModDownloadVerboseOutput()) {
      listOf("-x")
    }
    else {
      emptyList()
    }
    GoExecutor.`in`(project, module)
      .disablePty()
      .withParameters("mod", "download", "-json").withParameters(downloadVerbose)
      .withWorkDirectory(moduleRoot.path)
      .showNotifications(false, false)
      .executeWithProgressAndWait(true, historyProcessListener, commandKey(moduleRoot))
    val stdout = historyProcessListener.stdout
    return VgoDownloadHistoryProcessListener.hasAnyDependencyDownloaded(dependency, stdout)
  }

  override fun dispose() {
  }

  /**
   * Switches to the IO dispatcher and bridges to the indicator-based API; the first argument,
   * false, is the `async` flag (see `downloadModule`), so the run completes before `stdout` is
   * read.
   */
  private suspend fun GoExecutor.executeWithProgressAndWait(showOutputOnError: Boolean,
                                                            historyProcessListener: GoHistoryProcessListener,
                                                            runContentKey: String) =
    withContext(Dispatchers.IO) {
      coroutineToIndicator {
        executeWithProgress(false, showOutputOnError, historyProcessListener, runContentKey, null)
      }
    }

  companion object {
    private val LOG = Logger.getInstance(VgoModuleDownloader::class.java)
    /**
     * Stored in application-level properties and set by the notification's "do not show" action.
     */
    private const val DO_NOT_SHOW_NOTIFICATION = "go.do.not.show.notification.about.automatic.dependencies.download"
    @JvmStatic
    fun showNotification(project: Project) {
      val notification = GoNotifications.getToolsIntegrationGroup()
        .createNotification(GoBundle.message("go.notification.automatic.dependencies.download.title"),
                            GoBundle.message("go.notification.automatic.dependencies.download.text"),
                            NotificationType.INFORMATION)
      notification.addAction(NotificationAction.createExpiring(GoBundle.message("go.notification.automatic.download.open.settings"),
                                                               VgoSyncDependencyFix.openSettingsAction()))
      notification.addAction(NotificationAction.createSimpleExpiring(
        GoBundle.message("go.notification.do.not.show.action.text"),
        Runnable { PropertiesComponent.getInstance().setValue(DO_NOT_SHOW_NOTIFICATION, true) }))
      notification.notify(project)
    }

    @JvmStatic
    fun isNotificationEnabled(project: Project): Boolean {
      // Both conditions must hold: the user has not opted out and automatic download is enabled
      // for the project.
      return !PropertiesComponent.getInstance().getBoolean(DO_NOT_SHOW_NOTIFICATION, false) && isDownloadEnabled(project)
    }

    private fun isDownloadEnabled(project: Project): Boolean {
      val globallyEnabled = VgoSettings.getInstance().isAutomaticDependenciesDownloadGloballyEnabled
      val projectEnabled = VgoProjectSettings.getInstance(project).isAutomaticDependenciesDownloadEnabled
      // A non-null project setting overrides the global one, and the system property disables
      // download in every case; e.g. project null and global true gives true, while project false
      // gives false.
      return (projectEnabled ?: globallyEnabled) && !java.lang.Boolean.getBoolean("go.disable.automatic.module.download")
    }

    @JvmStatic
    fun downloadModule(project: Project,
                       module: Module?,
                       moduleRoot: VirtualFile,
                       modulePattern: String,
                       presentableName: String,
                       async: Boolean) {
      // Both guards return before tracking starts, so no unmatched finish call can follow.
      if (!moduleRoot.isValid) {
        LOG.debug("Invalid module root")
        return
      }

      if (!GoSdkService.getInstance(project).getSdk(module).isValid) {
        LOG.debug("Invalid Go SDK")
        return
      }

      VgoStatusTracker.startExplicitModuleCacheUpdate(module)
      // Runs as an undo-transparent action, so the run does not add a step of its own to undo
      // history.
      CommandProcessor.getInstance().runUndoTransparentAction {
        val historyProcessListener = VgoDownloadHistoryProcessListener(project, module, moduleRoot)
        GoExecutor.`in`(project, module)
          .disablePty()
          .withPresentableName(presentableName)
          .withParameters("mod", "download", "-json", modulePattern)
          .withWorkDirectory(moduleRoot.path)
          .withPrintingOutputAsStatus()
          .showNotifications(false, false)
          .executeWithProgress(async, true, historyProcessListener, commandKey(moduleRoot)) { result ->
            VgoStatusTracker.finishExplicitModuleCacheUpdate(module)
            // Tracking ends in the callback before the status check, so it is closed for failed
            // runs as well.
            if (result.status != GoExecutor.ExecutionResult.Status.SUCCEEDED) return@executeWithProgress
            val downloadResults = VgoDownloadHistoryProcessListener.parseDownloadOutput(historyProcessListener.stdout)
            // Counts entries without an `Error`; three parsed entries with one error give 2 in the
            // message.
            val successfullyProcessed = downloadResults.count { it.Error == null }
            if (successfullyProcessed > 0) {
              val notification = GoNotifications.getToolsIntegrationGroup()
                .createNotification(GoBundle.message("go.notification.download.missing.module.successfully.done", successfullyProcessed),
                                    NotificationType.INFORMATION)
              Notifications.Bus.notifyAndHide(notification, project)
            }
            // The sync runs after every succeeded execution, even when no entry was processed
            // successfully.
            VgoSyncDependencyFix.syncModules(project, module, moduleRoot, force = false, async)
          }
      }
    }

    /**
     * The key depends only on the root path, so the batch and single-pattern runs for one root
     * share it.
     */
    private fun commandKey(moduleRoot: VirtualFile): String = "vgo.download.command.executor.key." + moduleRoot.path
  }

  /**
   * Parented to `this`, so the queue is disposed with the downloader.
   */
  private val downloadDepsQueue = MergingUpdateQueue(
    "Download Go modules dependencies", 1000, true, null, this, null, Alarm.ThreadToUse.POOLED_THREAD)
    .setRestartTimerOnAdd(true)

  private class DownloadUpdate(parentDisposable: Disposable, val roots: Set<VirtualFile>, val runnable: Runnable) :
    DisposableUpdate(parentDisposable, roots) {

    // An update whose roots include all roots of another can absorb it; e.g. {A, B} absorbs {A},
    // but {A} cannot absorb {A, B}.
    override fun canEat(update: Update): Boolean = update is DownloadUpdate && roots.containsAll(update.roots)

    // Runs the batch download on the queue's pooled thread.
    override fun doRun() = runnable.run()
  }

}
