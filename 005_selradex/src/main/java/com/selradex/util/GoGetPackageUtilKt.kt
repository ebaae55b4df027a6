@file:JvmName("GoGetPackageUtilKt")

package com.selradex.util

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex

// Passes values through while the mutex is free; while it is held, only the latest value is kept.
private fun <T> Flow<T>.debounceWhileLocked(mutex: Mutex): Flow<T> = flow {
  val lastEmitted = Ref.ObjectRef<Any?>()
  collect(DebounceWhileLockedCollector(mutex, lastEmitted, this@flow))
}

// Stands for a stored null value
private val NULL = object {}

private class DebounceWhileLockedCollector<T>(
  private val mutex: Mutex,
  private val lastEmitted: Ref.ObjectRef<Any?>,
  private val collector: FlowCollector<T>,
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    if (mutex.tryLock()) {
      // A value held back while the mutex was busy goes out before the new one, keeping order.
      lastEmitted.element?.let { collector.emit((if (it === NULL) null else it) as T) }
      lastEmitted.element = null
      // Unlocked before emitting downstream, so the mutex is held only briefly.
      mutex.unlock()
      collector.emit(value)
    }
    else {
      // Overwrites any earlier pending value, so only the latest survives.
      lastEmitted.element = value ?: NULL
    }
  }
}
