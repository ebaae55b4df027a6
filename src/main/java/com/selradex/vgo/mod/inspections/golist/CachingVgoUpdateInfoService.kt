/*
 * Memoizes another update-info service's dependency lists for ten minutes. The cache key is the
 * set of go.mod/go.work files, each paired with its modification count. getUpdateInfo builds the
 * key with getCacheKey, then inside the map's compute either reuses a fresh TimedValue or asks the
 * delegate. Because modification counts are part of the key, editing any of those files produces a
 * new key and forces a new lookup.
 */
package com.selradex.vgo.mod.inspections.golist

import com.selradex.vgo.project.VgoDependencyImpl
import com.selradex.vgo.project.VgoDependencyListSource
import com.selradex.vgo.project.VgoWorkspaceModule
import com.intellij.openapi.module.Module
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.serviceContainer.NonInjectable
import com.intellij.util.containers.ContainerUtil
import com.intellij.util.containers.sequenceOfNotNull
import java.time.Duration
import java.time.Instant

/**
 * Caches the update info returned by the delegate (by default `go list`), keyed by the module's `go.mod`/`go.work` files.
 */
class CachingVgoUpdateInfoService @NonInjectable internal constructor(private val delegate: VgoUpdateInfoService) : VgoUpdateInfoService {

  /**
   * Keys are whole sets, so a workspace entry only matches when every main module's go.mod and the
   * go.work file are unchanged.
   */
  private val cache = ContainerUtil.createConcurrentSoftMap<Set<ModuleRootKey>, TimedValue>()

  private val cacheMaxAge = Duration.ofMinutes(10)

  constructor() : this(GoListVgoUpdateInfoService())

  override fun getUpdateInfo(module: Module, vgoModule: VgoDependencyListSource): List<VgoDependencyImpl>? {
    // When no go.mod or go.work file is found, the delegate is not called at all.
    val cacheKey = getCacheKey(vgoModule) ?: return null
    return cache.compute(cacheKey) { _, value ->
      if (value != null && value.createdAt.isAfter(Instant.now().minus(cacheMaxAge))) {
        value
      }
      else {
        // A null from the delegate makes compute return null, which leaves no entry for this key,
        // so the next call tries the delegate again.
        delegate.getUpdateInfo(module, vgoModule)?.let { TimedValue(it) }
      }
    }?.dependencies
  }

  private data class TimedValue(val dependencies: List<VgoDependencyImpl>, val createdAt: Instant = Instant.now())

  /**
   * For a workspace, the key uses the go.mod of each main module that has one plus go.work;
   * otherwise it uses only the root's go.mod.
   */
  private fun getCacheKey(vgoModule: VgoDependencyListSource): Set<ModuleRootKey>? {
    val sequence =
      if (vgoModule is VgoWorkspaceModule) {
        sequenceOf(
          vgoModule.workspace.mainModules.asSequence().mapNotNull { it.root.findChild("go.mod") },
          sequenceOf(vgoModule.workspace.goWork)
        ).flatten()
      }
      else {
        sequenceOfNotNull(vgoModule.root.findChild("go.mod"))
      }
    val set = sequence
      .map(::ModuleRootKey)
      .toSet()
    /**
     * An empty set becomes null, so callers skip caching when nothing was found.
     */
    return set.takeIf { it.isNotEmpty() }
  }

  private data class ModuleRootKey(val path: String, val modificationCount: Long) {
    constructor(moduleRoot: VirtualFile) : this(moduleRoot.path, moduleRoot.modificationCount)
  }
}
