package com.selradex.vgo

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.module.Module
import java.util.concurrent.ConcurrentHashMap

/**
 * Tracks explicit updates of the Go module cache (`go mod download` runs started by the plug-in),
 * per IDE module; a null module stands for the project-wide runs.
 */
object VgoStatusTracker {
  @JvmField
  val LOG: Logger = Logger.getInstance(VgoStatusTracker::class.java)

  private val NO_MODULE = Any()

  // Runs can overlap (a manual download while an automatic one is queued), so each key counts them.
  private val explicitUpdates = ConcurrentHashMap<Any, Int>()

  @JvmStatic
  fun startExplicitModuleCacheUpdate(module: Module?) {
    val count = explicitUpdates.merge(key(module), 1, Int::plus)!!
    if (count == 1) LOG.debug("Explicit module cache update started (${describe(module)})")
  }

  @JvmStatic
  fun finishExplicitModuleCacheUpdate(module: Module?) {
    // A finish without a start leaves no entry behind.
    val count = explicitUpdates.computeIfPresent(key(module)) { _, value -> if (value <= 1) null else value - 1 }
    if (count == null) LOG.debug("Explicit module cache update finished (${describe(module)})")
  }

  private fun key(module: Module?): Any = module ?: NO_MODULE

  private fun describe(module: Module?): String = module?.name ?: "project"
}
