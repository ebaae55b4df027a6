/*
 * Reacts to workspace model changes by looking only at module entities. Added or replaced modules
 * make their tracker schedule a dependency update for all modules. Removed modules are untracked
 * through VgoIntegrationManager. Each entity is resolved against the storage snapshot in which it
 * still exists.
 */
package com.selradex.vgo.project.workspaceModel

import com.selradex.vgo.VgoIntegrationManager
import com.intellij.openapi.project.Project
import com.intellij.workspaceModel.ide.WorkspaceModelChangeListener
import com.intellij.workspaceModel.ide.impl.legacyBridge.module.findModule
import com.intellij.workspaceModel.storage.EntityChange
import com.intellij.workspaceModel.storage.VersionedStorageChange
import com.intellij.workspaceModel.storage.bridgeEntities.ModuleEntity

class VgoWorkspaceModelChangeListener(val project: Project) : WorkspaceModelChangeListener {
  override fun changed(event: VersionedStorageChange) {
    event.getChanges(ModuleEntity::class.java).forEach {
      when (it) {
        is EntityChange.Added -> update(event, it.entity)
        is EntityChange.Replaced -> update(event, it.newEntity)
        is EntityChange.Removed -> untrack(event, it.oldEntity)
      }
    }
  }

  private fun update(event: VersionedStorageChange, entity: ModuleEntity) {
    // Added and replaced entities exist in the new snapshot, so storageAfter is used. If there is
    // no module or no tracker, the change is silently ignored.
    val module = entity.findModule(event.storageAfter) ?: return
    val tracker = VgoIntegrationManager.getInstance(project).getTracker(module) ?: return
    tracker.scheduleUpdatingDependenciesOfAllModules()
  }

  private fun untrack(event: VersionedStorageChange, entity: ModuleEntity) {
    // A removed entity is no longer in storageAfter, so it can only be found in storageBefore.
    val module = entity.findModule(event.storageBefore) ?: return
    VgoIntegrationManager.getInstance(project).untrackModule(module)
  }
}
