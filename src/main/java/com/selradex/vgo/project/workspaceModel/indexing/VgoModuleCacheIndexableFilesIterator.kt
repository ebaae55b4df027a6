/*
 * Walks one module-cache directory for the indexer. The directory is fixed at construction. The
 * debug name, progress texts, origin, root URLs and the file walk all derive from that single
 * VirtualFile, so every method describes the same root.
 */
package com.selradex.vgo.project.workspaceModel.indexing

import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ContentIterator
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileFilter
import com.intellij.util.indexing.IndexingBundle
import com.intellij.util.indexing.roots.IndexableFilesIterationMethods
import com.intellij.util.indexing.roots.IndexableFilesIterator
import com.intellij.util.indexing.roots.kind.IndexableSetOrigin

class VgoModuleCacheIndexableFilesIterator(val path: VirtualFile) : IndexableFilesIterator {
    override fun getDebugName() = "Go module cache at '${path.presentableUrl}'"

    override fun getIndexingProgressText(): String {
        return IndexingBundle.message("indexable.files.provider.indexing.named.provider", path.presentableUrl)
    }

    override fun getRootsScanningProgressText(): String {
        return IndexingBundle.message("indexable.files.provider.scanning.fileOrDir.name", path.presentableUrl)
    }

    /**
     * Equality follows the path, so two iterators over the same directory report equal origins.
     */
    data class Origin(val path: VirtualFile) : IndexableSetOrigin

    override fun getOrigin(): IndexableSetOrigin {
        return Origin(path)
    }

    override fun iterateFiles(
        project: Project,
        fileIterator: ContentIterator,
        fileFilter: VirtualFileFilter
    ): Boolean {
        // The platform helper handles the walk and applies the filter over a one-element root
        // list, and its boolean result is passed through unchanged.
        return IndexableFilesIterationMethods.iterateRoots(project, listOf(path), fileIterator, fileFilter)
    }

    override fun getRootUrls(project: Project): Set<String> {
        // Uses the VFS url rather than presentableUrl, which serves only the display texts above.
        return setOf(path.url)
    }
}
