/*
 * Counterpart to VgoModuleCacheIndexableEntityProvider. accepts claims only its
 * ModuleCacheDirectory builders, and instantiate turns each one into a
 * VgoModuleCacheIndexableFilesIterator over the builder's path.
 */
package com.selradex.vgo.project.workspaceModel.indexing

import com.intellij.openapi.project.Project
import com.intellij.util.indexing.roots.IndexableEntityProvider
import com.intellij.util.indexing.roots.IndexableFilesIterator
import com.intellij.util.indexing.roots.builders.IndexableIteratorBuilderHandler
import com.intellij.workspaceModel.storage.EntityStorage

class VgoModuleCacheIndexableIteratorBuilderHandler : IndexableIteratorBuilderHandler {
    override fun accepts(builder: IndexableEntityProvider.IndexableIteratorBuilder): Boolean {
        return builder is VgoModuleCacheIndexableEntityProvider.ModuleCacheDirectory
    }

    override fun instantiate(
        builders: Collection<IndexableEntityProvider.IndexableIteratorBuilder>,
        project: Project,
        entityStorage: EntityStorage
    ): List<IndexableFilesIterator> {
        return builders
            .filterIsInstance<VgoModuleCacheIndexableEntityProvider.ModuleCacheDirectory>()
            .map { VgoModuleCacheIndexableFilesIterator(it.path) }
    }
}
