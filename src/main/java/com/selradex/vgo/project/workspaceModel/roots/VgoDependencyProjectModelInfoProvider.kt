/*
 * Turns dependency entities from the workspace model into library roots for the project model, one
 * root directory per entity with no other roots. Only entities that are neither internal nor
 * replaced, and whose root resolves to a virtual file, produce a root. Excluded files are decided
 * by the dependencies library's shouldExclude check.
 */
package com.selradex.vgo.project.workspaceModel.roots

import com.selradex.vgo.project.VgoLibraryRootsProvider
import com.selradex.vgo.project.workspaceModel.entities.VgoDependencyEntity
import com.intellij.openapi.roots.impl.CustomEntityProjectModelInfoProvider
import com.intellij.openapi.roots.impl.CustomEntityProjectModelInfoProvider.LibraryRoots
import com.intellij.workspaceModel.ide.impl.virtualFile
import com.intellij.workspaceModel.storage.EntityStorage

class VgoDependencyProjectModelInfoProvider : CustomEntityProjectModelInfoProvider<VgoDependencyEntity> {
  override fun getEntityClass(): Class<VgoDependencyEntity> = VgoDependencyEntity::class.java

  /**
   * Internal and replaced entities are dropped first, then any whose root does not resolve, so the
   * result can be shorter than the input.
   */
  override fun getLibraryRoots(entities: Sequence<VgoDependencyEntity>,
                               entityStorage: EntityStorage): Sequence<LibraryRoots<VgoDependencyEntity>> =
    entities.filterNot { it.internal || it.replacement != null }
      .mapNotNull { entity -> entity.toLibraryRoot() }

  /**
   * Returns null when root is null or has no virtual file; mapNotNull then skips the entity.
   */
  private fun VgoDependencyEntity.toLibraryRoot(): LibraryRoots<VgoDependencyEntity>? =
    (root?.virtualFile)?.let {
      LibraryRoots(this, listOf(it), emptyList(), emptyList(), VgoLibraryRootsProvider.VgoDependenciesLibrary::shouldExclude)
    }
}
