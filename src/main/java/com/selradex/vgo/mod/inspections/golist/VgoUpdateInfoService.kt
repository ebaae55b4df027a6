/*
 * Declares an application-level service that maps an IDE module and a VgoDependencyListSource to a
 * nullable list of VgoDependencyImpl entries; callers reach it through getInstance.
 */
package com.selradex.vgo.mod.inspections.golist

import com.selradex.vgo.project.VgoDependencyImpl
import com.selradex.vgo.project.VgoDependencyListSource
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.service
import com.intellij.openapi.module.Module

interface VgoUpdateInfoService {
  /**
   * The result is nullable, so callers must handle a null list as well as an empty one.
   */
  fun getUpdateInfo(module: Module, vgoModule: VgoDependencyListSource): List<VgoDependencyImpl>?

  companion object {
    // Application-level service, looked up on every access rather than cached.
    @JvmStatic
    fun getInstance(): VgoUpdateInfoService = ApplicationManager.getApplication().service()
  }
}
