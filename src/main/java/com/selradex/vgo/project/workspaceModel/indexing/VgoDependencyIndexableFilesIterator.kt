/*
 * Iterates the files of one named Go dependency for indexing. It walks every root in rootsToIndex
 * through the platform's root-iteration helper, applying the caller's file filter. The name
 * appears in the debug name and in both progress texts. The iterator can be built directly or from
 * a provider Dependency, which supplies its import path as the name and its single root.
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

class VgoDependencyIndexableFilesIterator(private val name: String, private val rootsToIndex: Collection<VirtualFile>) :
  IndexableFilesIterator {

  constructor(
    dependency: VgoDependencyIndexableEntityProvider.Dependency
  ) : this(dependency.name, dependency.sourceRoots)

  override fun getDebugName(): String = "Go module library '$name'"

  override fun getIndexingProgressText(): String = IndexingBundle.message("indexable.files.provider.indexing.named.provider", name)
  override fun getRootsScanningProgressText(): String = IndexingBundle.message("indexable.files.provider.scanning.library.name", name)

  /**
   * A new Origin is created on each call. As a data class, it compares equal to any other Origin
   * built from an equal roots collection.
   */
  override fun getOrigin(): IndexableSetOrigin = Origin(rootsToIndex)

  override fun iterateFiles(project: Project, fileIterator: ContentIterator, fileFilter: VirtualFileFilter): Boolean =
    IndexableFilesIterationMethods.iterateRoots(project, rootsToIndex, fileIterator, fileFilter)


  /**
   * The set collapses duplicate root URLs, and an empty roots collection gives an empty set.
   */
  override fun getRootUrls(project: Project): Set<String> = rootsToIndex.map {
    it.url
  }.toSet()

  private data class Origin(
    val rootsToIndex: Collection<VirtualFile>
  ) : IndexableSetOrigin
}
