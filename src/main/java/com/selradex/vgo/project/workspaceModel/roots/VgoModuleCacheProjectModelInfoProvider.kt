/*
 * Exposes each module cache directory entity as a library root by looking up its directory URL in
 * the virtual file system. Unlike the dependency provider, no entity is filtered out beforehand;
 * only directories the lookup cannot find are skipped. Excluded files are decided by the mod-files
 * library's shouldExclude check.
 */
package com.selradex.vgo.project.workspaceModel.roots

import com.selradex.vgo.project.VgoLibraryRootsProvider
import com.selradex.vgo.project.workspaceModel.entities.VgoModuleCacheDirectoryEntity
import com.intellij.openapi.roots.impl.CustomEntityProjectModelInfoProvider
import com.intellij.openapi.roots.impl.CustomEntityProjectModelInfoProvider.LibraryRoots
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.workspaceModel.storage.EntityStorage

class VgoModuleCacheProjectModelInfoProvider : CustomEntityProjectModelInfoProvider<VgoModuleCacheDirectoryEntity> {
  override fun getEntityClass(): Class<VgoModuleCacheDirectoryEntity> = VgoModuleCacheDirectoryEntity::class.java

  override fun getLibraryRoots(entities: Sequence<VgoModuleCacheDirectoryEntity>,
                               entityStorage: EntityStorage): Sequence<LibraryRoots<VgoModuleCacheDirectoryEntity>> =
    entities.mapNotNull { entity -> entity.toLibraryRoot() }

  /**
   * A null lookup, such as for a directory that does not exist, drops this entity from the
   * sequence instead of failing.
   */
  private fun VgoModuleCacheDirectoryEntity.toLibraryRoot(): LibraryRoots<VgoModuleCacheDirectoryEntity>? =
    VirtualFileManager.getInstance().findFileByUrl(directory.url)
      ?.let { LibraryRoots(this, listOf(it), emptyList(), emptyList(), VgoLibraryRootsProvider.VgoModFilesLibrary::shouldExclude) }
}
