/*
 * Tells the indexer which module-cache directory to scan when a VgoModuleCacheDirectoryEntity is
 * added to or replaced in the workspace model. Both events resolve the entity's directory to a
 * VirtualFile and wrap it in a ModuleCacheDirectory builder.
 * VgoModuleCacheIndexableIteratorBuilderHandler later turns that builder into an iterator.
 */
package com.selradex.vgo.project.workspaceModel.indexing

import com.selradex.vgo.project.workspaceModel.entities.VgoModuleCacheDirectoryEntity
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.indexing.roots.IndexableEntityProvider
import com.intellij.workspaceModel.ide.impl.getVirtualFile
import com.intellij.workspaceModel.storage.EntityStorage
import com.intellij.workspaceModel.storage.bridgeEntities.ModuleEntity

class VgoModuleCacheIndexableEntityProvider : IndexableEntityProvider.Existing<VgoModuleCacheDirectoryEntity> {
    override fun getEntityClass(): Class<VgoModuleCacheDirectoryEntity> {
        return VgoModuleCacheDirectoryEntity::class.java
    }

    /**
     * As a data class, two builders for the same directory compare equal.
     */
    data class ModuleCacheDirectory(val path: VirtualFile) : IndexableIteratorBuilder

    override fun getIteratorBuildersForExistingModule(
        entity: ModuleEntity,
        entityStorage: EntityStorage,
        project: Project
    ): Collection<IndexableIteratorBuilder> {
        // Modules contribute no module-cache roots here; roots come only from entity add and
        // replace events.
        return emptyList()
    }

    override fun getReplacedEntityIteratorBuilders(
        oldEntity: VgoModuleCacheDirectoryEntity,
        newEntity: VgoModuleCacheDirectoryEntity
    ): Collection<IndexableIteratorBuilder> {
        // The old entity is ignored, and only the new entity's directory is offered for indexing.
        return makeIteratorBuilders(newEntity)
    }

    override fun getAddedEntityIteratorBuilders(
        entity: VgoModuleCacheDirectoryEntity,
        project: Project
    ): Collection<IndexableIteratorBuilder> {
        return makeIteratorBuilders(entity)
    }

    private fun makeIteratorBuilders(entity: VgoModuleCacheDirectoryEntity): Collection<ModuleCacheDirectory> {
        // A directory with no VirtualFile yields an empty list, so nothing is indexed for it and
        // no error is raised.
        return entity.directory.getVirtualFile()?.let { listOf(ModuleCacheDirectory(it)) } ?: emptyList()
    }
}
