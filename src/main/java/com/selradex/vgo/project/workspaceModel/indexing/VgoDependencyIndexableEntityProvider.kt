/*
 * Tells the indexing framework which files to index for VgoDependencyEntity. When such an entity
 * is added or replaced, the provider yields at most one Dependency builder, holding the entity's
 * import path and its root directory. Existing modules contribute nothing.
 * VgoDependencyIndexableFilesIterator's secondary constructor turns a Dependency into an iterator
 * over its single source root.
 */
package com.selradex.vgo.project.workspaceModel.indexing

import com.selradex.vgo.project.workspaceModel.entities.VgoDependencyEntity
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.indexing.roots.IndexableEntityProvider
import com.intellij.util.indexing.roots.IndexableEntityProvider.IndexableIteratorBuilder
import com.intellij.workspaceModel.ide.impl.getVirtualFile
import com.intellij.workspaceModel.storage.EntityStorage
import com.intellij.workspaceModel.storage.bridgeEntities.ModuleEntity

class VgoDependencyIndexableEntityProvider : IndexableEntityProvider.Existing<VgoDependencyEntity> {
  override fun getEntityClass(): Class<VgoDependencyEntity> = VgoDependencyEntity::class.java

  override fun getAddedEntityIteratorBuilders(entity: VgoDependencyEntity, project: Project): Collection<IndexableIteratorBuilder> {
    return entity.makeIteratorBuilders()
  }

  /**
   * Only the new entity's root is returned. The old entity is not consulted.
   */
  override fun getReplacedEntityIteratorBuilders(oldEntity: VgoDependencyEntity, newEntity: VgoDependencyEntity): Collection<IndexableIteratorBuilder> {
    return newEntity.makeIteratorBuilders()
  }

  /**
   * Always empty, so module entities never bring dependency roots into indexing through this
   * provider.
   */
  override fun getIteratorBuildersForExistingModule(entity: ModuleEntity, entityStorage: EntityStorage, project: Project): Collection<IndexableIteratorBuilder> {
    return emptyList()
  }

  private fun VgoDependencyEntity.makeIteratorBuilders(): Collection<Dependency> {
    // If the entity has no root, or its root has no VirtualFile, the result is an empty list and
    // nothing is indexed for it.
    val vFile = root?.getVirtualFile() ?: return emptyList()
    return listOf(
      Dependency(
        importPath,
        vFile
      )
    )
  }

  /**
   * Being a data class, two builders with the same import path and root compare equal.
   */
  data class Dependency(val name: String, val root: VirtualFile) : IndexableIteratorBuilder {
    val sourceRoots: Collection<VirtualFile>
      get() = listOf(root)
  }
}
