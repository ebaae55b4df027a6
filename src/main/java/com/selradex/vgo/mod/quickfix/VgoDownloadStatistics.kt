package com.selradex.vgo.mod.quickfix

import com.selradex.vgo.project.VgoModule

/**
 * Data of the dependencies download activity at its start: how many Go modules are processed.
 */
internal fun downloadActivityData(vgoModules: List<VgoModule>): List<Pair<String, Any?>> =
  listOf("modules_count" to vgoModules.size)

/**
 * Data of the dependencies download activity at its end: how many modules got new dependencies and
 * whether the run was cancelled.
 */
internal fun onActivityFinished(vgoModules: List<VgoModule>, downloaded: List<VgoModule>, cancelled: Boolean): List<Pair<String, Any?>> =
  listOf("modules_count" to vgoModules.size,
         "downloaded_modules_count" to downloaded.size,
         "cancelled" to cancelled)
