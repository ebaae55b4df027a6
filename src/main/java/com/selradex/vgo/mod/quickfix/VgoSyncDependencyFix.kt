package com.selradex.vgo.mod.quickfix

import com.selradex.GoLibrariesUtil
import com.intellij.notification.Notification
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.WriteAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.module.Module
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.RootsChangeRescanningInfo
import com.intellij.openapi.roots.ex.ProjectRootManagerEx
import com.intellij.openapi.util.EmptyRunnable
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.ConcurrentHashMap
import java.util.function.BiConsumer

/**
 * Syncs Go modules with what the go command changed on disk: go.mod, go.sum and the module cache.
 * A sync refreshes the module root and makes one roots change of the project, so libraries and
 * resolve caches pick up newly downloaded dependencies.
 */
object VgoSyncDependencyFix {
  private val LOG = Logger.getInstance(VgoSyncDependencyFix::class.java)

  // Roots with a sync that is scheduled and has not run yet, per project.
  private val pendingSyncs = ConcurrentHashMap.newKeySet<Pair<Project, String>>()

  /**
   * Schedules a sync of each root; a root that already has a sync pending gets no second one.
   */
  @JvmStatic
  fun scheduleUpdatingDependencies(project: Project, module: Module?, vararg moduleRoots: VirtualFile) {
    for (moduleRoot in moduleRoots) {
      syncModules(project, module, moduleRoot, force = false, async = true)
    }
  }

  /**
   * Without [force] the sync is skipped while one for the same root is still pending. With [async]
   * it runs later on the event dispatch thread; otherwise before this call returns.
   */
  @JvmStatic
  fun syncModules(project: Project, module: Module?, moduleRoot: VirtualFile, force: Boolean, async: Boolean) {
    // A sync of a project closed before it ran never removes its entry itself.
    pendingSyncs.removeIf { it.first.isDisposed }
    if (project.isDisposed || !moduleRoot.isValid) return
    val key = project to moduleRoot.path
    if (!pendingSyncs.add(key) && !force) {
      LOG.debug("Sync of ${moduleRoot.path} is already pending")
      return
    }
    val sync = Runnable {
      pendingSyncs.remove(key)
      if (project.isDisposed || !moduleRoot.isValid) return@Runnable
      LOG.debug("Syncing Go module ${moduleRoot.path}" + (module?.let { " (${it.name})" } ?: ""))
      // The go command may have rewritten go.mod and go.sum.
      moduleRoot.refresh(false, false)
      moduleRoot.findChild("go.mod")?.refresh(false, false)
      moduleRoot.findChild("go.sum")?.refresh(false, false)
    }
    if (async) {
      GoLibrariesUtil.updateLibraries(project, RootsChangeRescanningInfo.RESCAN_DEPENDENCIES_IF_NEEDED, sync, null)
    }
    else {
      ApplicationManager.getApplication().invokeAndWait {
        WriteAction.run<RuntimeException> {
          ProjectRootManagerEx.getInstanceEx(project).makeRootsChange(sync, RootsChangeRescanningInfo.RESCAN_DEPENDENCIES_IF_NEEDED)
        }
      }
    }
  }

  /**
   * Opens the Go Modules settings page of the event's project.
   */
  @JvmStatic
  fun openSettingsAction(): BiConsumer<AnActionEvent, Notification> = BiConsumer { event, _ ->
    ShowSettingsUtil.getInstance().showSettingsDialog(event.project, "Go Modules")
  }
}
