// Stand-in for the host platform: bridges between coroutines and progress indicators.
@file:JvmName("CoroutinesKt")
package com.intellij.openapi.progress

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.util.concurrent.CancellationException

/**
 * The raw reporter type under its former package.
 */
typealias RawProgressReporter = com.intellij.platform.util.progress.RawProgressReporter

/**
 * Runs [action] in a coroutine and blocks the calling thread until it ends. The coroutine is
 * cancelled when the progress indicator of the calling thread is cancelled.
 */
fun <T> runBlockingCancellable(action: suspend CoroutineScope.() -> T): T {
  val indicator = ProgressManager.getGlobalProgressIndicator()
  indicator?.checkCanceled()
  return runBlocking {
    if (indicator == null) return@runBlocking action()
    val job = coroutineContext.job
    // The watcher runs on its own threads, so a blocking action on this thread does not stop it.
    val watcher = launch(Dispatchers.Default) {
      while (isActive) {
        if (indicator.isCanceled) {
          job.cancel(CancellationException("Progress indicator is cancelled"))
          break
        }
        delay(20)
      }
    }
    try {
      action()
    }
    finally {
      watcher.cancel()
    }
  }
}

/**
 * Runs the blocking [action] under a progress indicator that is cancelled together with the calling
 * coroutine; its cancellation comes back as a [CancellationException].
 */
@OptIn(InternalCoroutinesApi::class)
suspend fun <T> coroutineToIndicator(action: () -> T): T {
  val job: Job = currentCoroutineContext().job
  val indicator = EmptyProgressIndicator()
  val handle = job.invokeOnCompletion(onCancelling = true, invokeImmediately = true) { indicator.cancel() }
  try {
    indicator.start()
    return ProgressManager.getInstance().runProcess(com.intellij.openapi.util.Computable { action() }, indicator)
  }
  catch (e: ProcessCanceledException) {
    currentCoroutineContext().ensureActive()
    throw CancellationException("Cancelled").apply { initCause(e) }
  }
  finally {
    handle.dispose()
    indicator.stop()
  }
}
