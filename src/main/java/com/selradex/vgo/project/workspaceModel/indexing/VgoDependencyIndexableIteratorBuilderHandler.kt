/*
 * Turns the dependency builders produced by VgoDependencyIndexableEntityProvider into file
 * iterators for the indexer. accepts claims only Dependency builders, and instantiate wraps each
 * accepted builder in its own VgoDependencyIndexableFilesIterator.
 */
package com.selradex.vgo.project.workspaceModel.indexing

import com.intellij.openapi.project.Project
import com.intellij.util.indexing.roots.IndexableEntityProvider
import com.intellij.util.indexing.roots.IndexableFilesIterator
import com.intellij.util.indexing.roots.builders.IndexableIteratorBuilderHandler
import com.intellij.workspaceModel.storage.EntityStorage

class VgoDependencyIndexableIteratorBuilderHandler : IndexableIteratorBuilderHandler {
    override fun accepts(builder: IndexableEntityProvider.IndexableIteratorBuilder): Boolean {
        return builder is VgoDependencyIndexableEntityProvider.Dependency
    }

    override fun instantiate(
        builders: Collection<IndexableEntityProvider.IndexableIteratorBuilder>,
        project: Project,
        entityStorage: EntityStorage
    ): List<IndexableFilesIterator> {
        return builders
            .filterIsInstance<VgoDependencyIndexableEntityProvider.Dependency>()
            .map { VgoDependencyIndexableFilesIterator(it) }
    }
}
