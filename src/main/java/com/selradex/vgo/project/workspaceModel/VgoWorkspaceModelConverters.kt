/*
 * Turns stored workspace-model entities for Go modules into the registry objects that the rest of
 * the plugin works with. Standalone module entities and workspace entities each become module
 * objects, and their dependency lists are rebuilt from dependency entities. Replacement links
 * become nested dependency objects. convertAllEntitiesToRegistryObjects walks the whole storage
 * and groups the results by each entity's moduleId. Entities whose root or work file has no
 * virtual file are dropped rather than causing a failure.
 */
package com.selradex.vgo.project.workspaceModel

import com.selradex.vgo.GoListOutputParser
import com.selradex.vgo.project.VgoDependency
import com.selradex.vgo.project.VgoDependencyImpl
import com.selradex.vgo.project.VgoModule
import com.selradex.vgo.project.VgoStandaloneModule
import com.selradex.vgo.project.VgoWorkspace
import com.selradex.vgo.project.VgoWorkspaceModule
import com.selradex.vgo.project.workspaceModel.entities.VgoDependencyEntity
import com.selradex.vgo.project.workspaceModel.entities.VgoStandaloneModuleEntity
import com.selradex.vgo.project.workspaceModel.entities.VgoWorkspaceEntity
import com.selradex.vgo.project.workspaceModel.entities.VgoWorkspaceModuleEntity
import com.intellij.openapi.project.Project
import com.intellij.platform.backend.workspace.virtualFile
import com.intellij.platform.workspace.jps.entities.ModuleId
import com.intellij.platform.workspace.storage.EntityStorage
import com.intellij.util.containers.MultiMap
import com.intellij.util.io.URLUtil

/**
 * Yields null when root has no virtual file, so callers must skip the module.
 */
fun VgoStandaloneModuleEntity.toRegistryObject(
    project: Project,
    dependencies: Collection<VgoDependency> = fullDependencyList()
): VgoStandaloneModule? =
    root.virtualFile
        ?.let { VgoStandaloneModule(project, it, importPath, goVersion, dependencies) }

// Skips dependencies that are replacements of other dependencies
private fun VgoStandaloneModuleEntity.fullDependencyList(): List<VgoDependencyImpl> {
    // The identity check drops every entity that has any replaces link; each kept entity carries
    // its own replacement as a nested object.
    return dependencies
        .filter { it.replaces === null }
        .map { it.toRegistryObject() }
}

fun VgoDependencyEntity.toRegistryObject(): VgoDependencyImpl {
    val dirPath = root?.url?.let { stripFileProtocol(it) }
    // The replacement is converted recursively, so a chain of replacements becomes nested objects;
    // the last four arguments are always null here.
    return VgoDependencyImpl(
        importPath,
        version,
        goVersion,
        dirPath,
        replacement?.toRegistryObject(),
        indirect,
        null,
        null,
        null,
        null
    )
}

fun VgoWorkspaceEntity.toRegistryObject(
    dependencyEntities: Collection<VgoDependencyEntity> = fullDependencyList()
): VgoWorkspace? {
    // Without a work file the whole workspace is dropped, together with its modules.
    val file = workFile.virtualFile ?: return null
    // partition keeps the original order inside each group.
    val (modules, dependencies) = dependencyEntities.partition { it.isMainModule }
    val buildList = GoListOutputParser.BuildList(
        modules.map { it.toRegistryObject() },
        dependencies.map { it.toRegistryObject() }
    )
    return VgoWorkspace(buildList, file)
}

private fun VgoWorkspaceEntity.fullDependencyList(): List<VgoDependencyEntity> {
    return dependencies.filter { it.replaces === null }
}

fun VgoWorkspaceModuleEntity.toRegistryObject(workspace: VgoWorkspace): VgoWorkspaceModule? {
    return root.virtualFile?.let { VgoWorkspaceModule(it, importPath, goVersion, workspace) }
}


/**
 * One moduleId can collect several values, for example every module of one workspace.
 */
fun convertAllEntitiesToRegistryObjects(project: Project, entityStorage: EntityStorage): MultiMap<ModuleId, VgoModule> {
    val modules = MultiMap<ModuleId, VgoModule>()

    for (moduleEntity in entityStorage.entities(VgoStandaloneModuleEntity::class.java)) {
        moduleEntity.toRegistryObject(project)?.let {
            modules.putValue(moduleEntity.moduleId, it)
        }
    }

    for (workspaceEntity in entityStorage.entities(VgoWorkspaceEntity::class.java)) {
        workspaceEntity.toRegistryObject()?.let { workspace ->
            for (moduleEntity in workspaceEntity.modules) {
                // A module with an unresolvable root is skipped on its own; its siblings are still
                // added.
                val module = moduleEntity.toRegistryObject(workspace) ?: continue
                modules.putValue(workspaceEntity.moduleId, module)
            }
        }
    }

    return modules
}

private fun stripFileProtocol(path: String) = if (path.startsWith("file://")) URLUtil.extractPath(path) else path
