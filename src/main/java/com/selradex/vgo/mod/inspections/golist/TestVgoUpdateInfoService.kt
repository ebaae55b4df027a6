/*
 * Test double that returns dependency lists from a shared static map keyed by root directory.
 * putTestingVgoModule fills the map, and registering a disposable ties the lifetime of that data
 * to a test. A root with no entry yields null.
 */
package com.selradex.vgo.mod.inspections.golist

import com.selradex.vgo.project.VgoDependencyImpl
import com.selradex.vgo.project.VgoDependencyListSource
import com.selradex.vgo.project.VgoModule
import com.selradex.vgo.project.VgoWorkspaceModule
import com.intellij.openapi.Disposable
import com.intellij.openapi.module.Module
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.annotations.TestOnly

class TestVgoUpdateInfoService : VgoUpdateInfoService {
  override fun getUpdateInfo(module: Module, vgoModule: VgoDependencyListSource): List<VgoDependencyImpl>? {
    return testData[vgoModule.root]
  }

  companion object {

    val testData: MutableMap<VirtualFile, List<VgoDependencyImpl>> = mutableMapOf<VirtualFile, List<VgoDependencyImpl>>()

    @JvmStatic
    @TestOnly
    fun putTestingVgoModule(module: VgoModule, disposable: Disposable) {
      // Workspace modules are stored under the directory containing go.work, so lookups must pass
      // that directory as root.
      val root = if (module is VgoWorkspaceModule) module.workspace.goWork.parent else module.root
      testData[root] = module.dependencies.filterIsInstance<VgoDependencyImpl>()
      // Disposal clears the entire map, including entries registered by other calls.
      Disposer.register(disposable) { testData.clear() }
    }
  }
}
