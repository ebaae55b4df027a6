package com.selradex.vgo.project.workspaceModel.roots

import com.selradex.vgo.configuration.VgoProjectSettings
import com.selradex.vgo.project.workspaceModel.entities.VgoDependencyEntity
import com.selradex.vgo.project.workspaceModel.entities.VgoModuleCacheDirectoryEntity
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.WatchedRootsProvider
import com.intellij.openapi.util.registry.Registry
import com.intellij.util.io.URLUtil
import com.intellij.workspaceModel.ide.WorkspaceModel
import com.intellij.workspaceModel.ide.impl.virtualFile
import com.intellij.workspaceModel.storage.url.VirtualFileUrl

class VgoWorkspaceModelWatchedRootsProvider : WatchedRootsProvider {
  override fun getRootsToWatch(project: Project): Set<String> =
    if (!VgoProjectSettings.getInstance(project).isIntegrationEnabled || !Registry.`is`("go.enable.workspace.project.model.integration")) {
      emptySet()
    }
    else {
      val entityStorage = WorkspaceModel.getInstance(project).entityStorage.current
      // A linked set keeps insertion order, dependencies first, and drops a path that both sources
      // list.
      val result: MutableSet<String> = linkedSetOf()

      // The same filter as the dependency library-root provider, so only dependencies exposed as
      // library roots are watched.
      putLocalPathsTo(entityStorage
                        .entities(VgoDependencyEntity::class.java)
                        .filterNot { it.internal || it.replacement != null }
                        .mapNotNull { it.root },
                      result)

      putLocalPathsTo(entityStorage
                        .entities(VgoModuleCacheDirectoryEntity::class.java)
                        .map { it.directory },
                      result)

      result
    }

  private fun putLocalPathsTo(urls: Sequence<VirtualFileUrl>, result: MutableCollection<String>) {
    // toSet removes duplicate URLs before the VFS is touched.
    val localFiles = urls.filter { it.url.startsWith("file://") }.toSet()
    // load the children of each local root into the VFS
    localFiles.forEach { it.virtualFile?.children }
    localFiles.forEach { result.add(URLUtil.extractPath(it.url)) }
  }
}
