// Stand-in for the host platform: progress steps of coroutines, kept in the coroutine context (nothing is drawn).
@file:JvmName("ProgressKt")
package com.intellij.platform.util.progress

import com.intellij.openapi.diagnostic.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

private val LOG = Logger.getInstance("#com.intellij.platform.util.progress")

/**
 * The progress of the running step: its text and, from a raw reporter, details and fraction.
 * Each step gets its own state, with a link to the state of the enclosing step.
 */
class ProgressState internal constructor(val parent: ProgressState?, @Volatile var text: String?) :
  AbstractCoroutineContextElement(ProgressState) {
  @Volatile var details: String? = null
  @Volatile var fraction: Double? = null

  companion object Key : CoroutineContext.Key<ProgressState>

  internal fun newStep(text: String?): ProgressState = ProgressState(this, text)

  override fun toString(): String = listOfNotNull(parent?.toString()?.takeIf { it.isNotEmpty() }, text, details).joinToString(" / ")
}

private class RawReporterElement(val reporter: RawProgressReporter) : AbstractCoroutineContextElement(RawReporterElement) {
  companion object Key : CoroutineContext.Key<RawReporterElement>
}

private class StateRawProgressReporter(private val state: ProgressState) : RawProgressReporter {
  override fun text(text: String?) {
    state.text = text
    LOG.debug("progress: $state")
  }

  override fun details(details: String?) {
    state.details = details
  }

  override fun fraction(fraction: Double?) {
    state.fraction = fraction
  }
}

/**
 * The raw reporter installed by [withRawProgressReporter], or null outside of it.
 */
val CoroutineContext.rawProgressReporter: RawProgressReporter?
  get() = this[RawReporterElement]?.reporter

val CoroutineScope.rawProgressReporter: RawProgressReporter?
  get() = coroutineContext.rawProgressReporter

/**
 * Runs [action] as a step of the current progress, which ends at [endFraction] of it.
 */
suspend fun <T> progressStep(endFraction: Double, text: String? = null, action: suspend CoroutineScope.() -> T): T {
  require(endFraction in 0.0..1.0) { "endFraction must be in 0..1: $endFraction" }
  val parent = currentCoroutineContext()[ProgressState]
  val step = parent?.newStep(text) ?: ProgressState(null, text)
  if (text != null) LOG.debug("progress: $step")
  try {
    return withContext(step, action)
  }
  finally {
    if (parent != null) parent.fraction = endFraction
  }
}

/**
 * Runs [action] with a raw reporter of the current step in its context (see [rawProgressReporter]).
 */
suspend fun <X> withRawProgressReporter(action: suspend CoroutineScope.() -> X): X {
  val state = currentCoroutineContext()[ProgressState] ?: ProgressState(null, null)
  return withContext(state + RawReporterElement(StateRawProgressReporter(state)), action)
}

/**
 * Runs [action] for each item, one after another or, when [concurrent], all at once; each item is
 * an equal step of the current progress.
 */
suspend fun <T> Collection<T>.forEachWithProgress(concurrent: Boolean = false, action: suspend (value: T) -> Unit) {
  if (isEmpty()) return
  val size = size
  if (concurrent) {
    coroutineScope {
      for (item in this@forEachWithProgress) {
        launch { action(item) }
      }
    }
  }
  else {
    for ((index, item) in withIndex()) {
      progressStep(endFraction = (index + 1).toDouble() / size) {
        action(item)
      }
    }
  }
}
