// Stand-in for the host platform: a background progress of a coroutine (logged, not drawn).
@file:JvmName("TasksKt")
package com.intellij.platform.ide.progress

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.platform.util.progress.progressStep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

private val LOG = Logger.getInstance("#com.intellij.platform.ide.progress")

/**
 * Runs [action] as a background task of [project] titled [title]. A task that is not [cancellable]
 * runs to its end even when the calling coroutine is cancelled.
 */
suspend fun <T> withBackgroundProgress(project: Project, title: String, cancellable: Boolean, action: suspend CoroutineScope.() -> T): T {
  LOG.debug("background task started: $title [${project.name}]")
  try {
    return if (cancellable) {
      progressStep(endFraction = 1.0, text = title, action = action)
    }
    else {
      withContext(NonCancellable) { progressStep(endFraction = 1.0, text = title, action = action) }
    }
  }
  finally {
    LOG.debug("background task finished: $title [${project.name}]")
  }
}
