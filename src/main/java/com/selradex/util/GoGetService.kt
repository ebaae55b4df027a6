package com.selradex.util

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFileManager

/**
 * Runs the project's `go get` requests in the background, refreshing the files go get changed.
 */
class GoGetService(private val project: Project) {
  fun requestGoGetExecution(request: GoGetRequest) {
    val executor = GoExecutor.`in`(project, null)
      .withPresentableName(request.presentableName)
      .withParameters(listOf("get") + request.flags + request.importPaths)
      .withPrintingOutputAsStatus()
      .showNotifications(true, false)
    request.workDirectory?.let { executor.withWorkDirectory(it) }
    executor.executeWithProgress(true, true) { VirtualFileManager.getInstance().asyncRefresh() }
  }
}
