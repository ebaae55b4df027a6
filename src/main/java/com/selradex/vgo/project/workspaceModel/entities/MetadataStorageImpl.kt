/*
 * Describes five workspace-model entity types to the platform's metadata storage. For each type it
 * records the supertype, the data class name and every property with its value type, nullability
 * and links to other entities. The object's init block builds one EntityMetadata per entity in its
 * own run block and passes it to addMetadata, so all five descriptions exist once the object is
 * first touched. Entities name each other only through fully qualified strings. Each link is
 * described twice: a parent-side reference on one entity pairs with a child-side reference on
 * another entity, or on the same entity for the replacement link.
 */
package com.selradex.vgo.project.workspaceModel.entities

import com.intellij.platform.workspace.storage.impl.ConnectionId
import com.intellij.platform.workspace.storage.metadata.impl.MetadataStorageBase
import com.intellij.platform.workspace.storage.metadata.model.EntityMetadata
import com.intellij.platform.workspace.storage.metadata.model.FinalClassMetadata.ClassMetadata
import com.intellij.platform.workspace.storage.metadata.model.FinalClassMetadata.KnownClass
import com.intellij.platform.workspace.storage.metadata.model.OwnPropertyMetadata
import com.intellij.platform.workspace.storage.metadata.model.ValueTypeMetadata.EntityReference
import com.intellij.platform.workspace.storage.metadata.model.ValueTypeMetadata.SimpleType

/**
 * Kotlin runs an object's init once, on first access, so the five addMetadata calls below happen a
 * single time and in the order written; MetadataStorageBase supplies addMetadata.
 */
object MetadataStorageImpl : MetadataStorageBase() {
	/**
	 * In all five descriptions, every property has withDefault, isKey, isOpen and the outer
	 * nullable flag set to false. Whether a value may be null is carried only by the nullable flag
	 * on its type. For example, version has nullable true on its PrimitiveType but false on the
	 * property, so a nullability change is made on the inner type.
	 */
	init {
		// Each entity gets its own run block so the local name info can be reused in every block
		// without a clash; the value the block returns is ignored.
		run {
			// The dependency entity has two parent-side references, module and workspace, both
			// ONE_TO_MANY with isChild false and hasDefault true. They pair with the child lists
			// named dependencies on the standalone module and workspace entities. replacement and
			// replaces both point back at this same type as ONE_TO_ONE and differ only in isChild,
			// so they form the two ends of one link between two dependencies. importPath, internal
			// and isMainModule are non-null; version, goVersion, root and indirect have nullable
			// types.
			val info = EntityMetadata(
				fqName = "com.selradex.vgo.project.workspaceModel.entities.VgoDependencyEntity",
				properties = listOf(
					OwnPropertyMetadata(
						name = "entitySource",
						type = SimpleType.CustomType(
							clazz = KnownClass(fqName = "com.intellij.platform.workspace.storage.EntitySource"),
							nullable = false,
						),
						withDefault = false,
						nullable = false,
						isKey = false,
						isOpen = false,
					),
					OwnPropertyMetadata(
						name = "module",
						type = EntityReference(
							fqName = "com.selradex.vgo.project.workspaceModel.entities.VgoStandaloneModuleEntity",
							isChild = false,
							connectionType = ConnectionId.ConnectionType.ONE_TO_MANY,
							hasDefault = true,
						),
						withDefault = false,
						nullable = false,
						isKey = false,
						isOpen = false,
					),
					OwnPropertyMetadata(
						name = "workspace",
						type = EntityReference(
							fqName = "com.selradex.vgo.project.workspaceModel.entities.VgoWorkspaceEntity",
							isChild = false,
							connectionType = ConnectionId.ConnectionType.ONE_TO_MANY,
							hasDefault = true,
						),
						withDefault = false,
						nullable = false,
						isKey = false,
						isOpen = false,
					),
					OwnPropertyMetadata(
						name = "importPath",
						type = SimpleType.PrimitiveType(
							type = "String",
							nullable = false,
						),
						withDefault = false,
						nullable = false,
						isKey = false,
						isOpen = false,
					),
					OwnPropertyMetadata(
						name = "version",
						type = SimpleType.PrimitiveType(
							type = "String",
							nullable = true,
						),
						withDefault = false,
						nullable = false,
						isKey = false,
						isOpen = false,
					),
					OwnPropertyMetadata(
						name = "goVersion",
						type = SimpleType.PrimitiveType(
							type = "String",
							nullable = true,
						),
						withDefault = false,
						nullable = false,
						isKey = false,
						isOpen = false,
					),
					OwnPropertyMetadata(
						name = "root",
						type = SimpleType.CustomType(
							clazz = KnownClass(fqName = "com.intellij.platform.workspace.storage.url.VirtualFileUrl"),
							nullable = true,
						),
						withDefault = false,
						nullable = false,
						isKey = false,
						isOpen = false,
					),
					OwnPropertyMetadata(
						name = "replacement",
						type = EntityReference(
							fqName = "com.selradex.vgo.project.workspaceModel.entities.VgoDependencyEntity",
							isChild = false,
							connectionType = ConnectionId.ConnectionType.ONE_TO_ONE,
							hasDefault = true,
						),
						withDefault = false,
						nullable = false,
						isKey = false,
						isOpen = false,
					),
					OwnPropertyMetadata(
						name = "replaces",
						type = EntityReference(
							fqName = "com.selradex.vgo.project.workspaceModel.entities.VgoDependencyEntity",
							isChild = true,
							connectionType = ConnectionId.ConnectionType.ONE_TO_ONE,
							hasDefault = true,
						),
						withDefault = false,
						nullable = false,
						isKey = false,
						isOpen = false,
					),
					OwnPropertyMetadata(
						name = "indirect",
						type = SimpleType.PrimitiveType(
							type = "Boolean",
							nullable = true,
						),
						withDefault = false,
						nullable = false,
						isKey = false,
						isOpen = false,
					),
					OwnPropertyMetadata(
						name = "internal",
						type = SimpleType.PrimitiveType(
							type = "Boolean",
							nullable = false,
						),
						withDefault = false,
						nullable = false,
						isKey = false,
						isOpen = false,
					),
					OwnPropertyMetadata(
						name = "isMainModule",
						type = SimpleType.PrimitiveType(
							type = "Boolean",
							nullable = false,
						),
						withDefault = false,
						nullable = false,
						isKey = false,
						isOpen = false,
					),
				),
				superTypes = listOf("com.intellij.platform.workspace.storage.WorkspaceEntity"),
				extProperties = emptyList(),
				entityDataFqName = "com.selradex.vgo.project.workspaceModel.entities.VgoDependencyEntityData",
				isAbstract = false,
			)
			// fqName, entityDataFqName, superTypes and every referenced type name above are plain
			// strings. Renaming a Kotlin class does not update them, so each string must be
			// changed by hand to keep matching its class.
			addMetadata(info)
		}

		// The blocks run in alphabetical order of entity name. A type can therefore be registered
		// before the types its references name: the dependency entity comes before the standalone
		// module and workspace entities it points at.
		run {
			// The module cache directory entity has only its entity source and a non-null
			// directory URL. It has no entity references, and none of the other four descriptions
			// names it, so it stands outside their link graph.
			val info = EntityMetadata(
				fqName = "com.selradex.vgo.project.workspaceModel.entities.VgoModuleCacheDirectoryEntity",
				properties = listOf(
					OwnPropertyMetadata(
						name = "entitySource",
						type = SimpleType.CustomType(
							clazz = KnownClass(fqName = "com.intellij.platform.workspace.storage.EntitySource"),
							nullable = false,
						),
						withDefault = false,
						nullable = false,
						isKey = false,
						isOpen = false,
					),
					OwnPropertyMetadata(
						name = "directory",
						type = SimpleType.CustomType(
							clazz = KnownClass(fqName = "com.intellij.platform.workspace.storage.url.VirtualFileUrl"),
							nullable = false,
						),
						withDefault = false,
						nullable = false,
						isKey = false,
						isOpen = false,
					),
				),
				superTypes = listOf("com.intellij.platform.workspace.storage.WorkspaceEntity"),
				extProperties = emptyList(),
				entityDataFqName = "com.selradex.vgo.project.workspaceModel.entities.VgoModuleCacheDirectoryEntityData",
				isAbstract = false,
			)
			addMetadata(info)
		}

		// The standalone module and the workspace entity below both describe moduleId with the
		// same inline ClassMetadata, so a change to ModuleId's recorded shape has to be made in
		// both places.
		run {
			// Unlike EntitySource and VirtualFileUrl, which appear as KnownClass with only a name,
			// moduleId is spelled out as ClassMetadata: two non-null strings, presentableName and
			// name, with SymbolicEntityId as superclass. root is non-null here, while the
			// dependency entity's root type is nullable. dependencies is the child end, with
			// isChild true, ONE_TO_MANY and hasDefault false, of the module reference on the
			// dependency entity; the two sides must keep the same connection type.
			val info = EntityMetadata(
				fqName = "com.selradex.vgo.project.workspaceModel.entities.VgoStandaloneModuleEntity",
				properties = listOf(
					OwnPropertyMetadata(
						name = "entitySource",
						type = SimpleType.CustomType(
							clazz = KnownClass(fqName = "com.intellij.platform.workspace.storage.EntitySource"),
							nullable = false,
						),
						withDefault = false,
						nullable = false,
						isKey = false,
						isOpen = false,
					),
					OwnPropertyMetadata(
						name = "moduleId",
						type = SimpleType.CustomType(
							clazz = ClassMetadata(
								fqName = "com.intellij.platform.workspace.jps.entities.ModuleId",
								properties = listOf(
									OwnPropertyMetadata(
										name = "presentableName",
										type = SimpleType.PrimitiveType(
											type = "String",
											nullable = false,
										),
										withDefault = false,
										nullable = false,
										isKey = false,
										isOpen = false,
									),
									OwnPropertyMetadata(
										name = "name",
										type = SimpleType.PrimitiveType(
											type = "String",
											nullable = false,
										),
										withDefault = false,
										nullable = false,
										isKey = false,
										isOpen = false,
									),
								),
								superclasses = listOf("com.intellij.platform.workspace.storage.SymbolicEntityId"),
							),
							nullable = false,
						),
						withDefault = false,
						nullable = false,
						isKey = false,
						isOpen = false,
					),
					OwnPropertyMetadata(
						name = "importPath",
						type = SimpleType.PrimitiveType(
							type = "String",
							nullable = false,
						),
						withDefault = false,
						nullable = false,
						isKey = false,
						isOpen = false,
					),
					OwnPropertyMetadata(
						name = "goVersion",
						type = SimpleType.PrimitiveType(
							type = "String",
							nullable = true,
						),
						withDefault = false,
						nullable = false,
						isKey = false,
						isOpen = false,
					),
					OwnPropertyMetadata(
						name = "root",
						type = SimpleType.CustomType(
							clazz = KnownClass(fqName = "com.intellij.platform.workspace.storage.url.VirtualFileUrl"),
							nullable = false,
						),
						withDefault = false,
						nullable = false,
						isKey = false,
						isOpen = false,
					),
					OwnPropertyMetadata(
						name = "dependencies",
						type = EntityReference(
							fqName = "com.selradex.vgo.project.workspaceModel.entities.VgoDependencyEntity",
							isChild = true,
							connectionType = ConnectionId.ConnectionType.ONE_TO_MANY,
							hasDefault = false,
						),
						withDefault = false,
						nullable = false,
						isKey = false,
						isOpen = false,
					),
				),
				superTypes = listOf("com.intellij.platform.workspace.storage.WorkspaceEntity"),
				extProperties = emptyList(),
				entityDataFqName = "com.selradex.vgo.project.workspaceModel.entities.VgoStandaloneModuleEntityData",
				isAbstract = false,
			)
			addMetadata(info)
		}

		// The workspace entity is the parent of two kinds of child: workspace modules and
		// dependencies.
		run {
			// workFile is a non-null VirtualFileUrl, and moduleId repeats the standalone module's
			// ModuleId description. modules and dependencies are both child ends, with isChild
			// true, ONE_TO_MANY and hasDefault false. modules pairs with the workspace reference
			// on the workspace module entity. dependencies pairs with the workspace reference on
			// the dependency entity, so a dependency can sit under either a workspace or a
			// standalone module through separate references.
			val info = EntityMetadata(
				fqName = "com.selradex.vgo.project.workspaceModel.entities.VgoWorkspaceEntity",
				properties = listOf(
					OwnPropertyMetadata(
						name = "entitySource",
						type = SimpleType.CustomType(
							clazz = KnownClass(fqName = "com.intellij.platform.workspace.storage.EntitySource"),
							nullable = false,
						),
						withDefault = false,
						nullable = false,
						isKey = false,
						isOpen = false,
					),
					OwnPropertyMetadata(
						name = "moduleId",
						type = SimpleType.CustomType(
							clazz = ClassMetadata(
								fqName = "com.intellij.platform.workspace.jps.entities.ModuleId",
								properties = listOf(
									OwnPropertyMetadata(
										name = "presentableName",
										type = SimpleType.PrimitiveType(
											type = "String",
											nullable = false,
										),
										withDefault = false,
										nullable = false,
										isKey = false,
										isOpen = false,
									),
									OwnPropertyMetadata(
										name = "name",
										type = SimpleType.PrimitiveType(
											type = "String",
											nullable = false,
										),
										withDefault = false,
										nullable = false,
										isKey = false,
										isOpen = false,
									),
								),
								superclasses = listOf("com.intellij.platform.workspace.storage.SymbolicEntityId"),
							),
							nullable = false,
						),
						withDefault = false,
						nullable = false,
						isKey = false,
						isOpen = false,
					),
					OwnPropertyMetadata(
						name = "workFile",
						type = SimpleType.CustomType(
							clazz = KnownClass(fqName = "com.intellij.platform.workspace.storage.url.VirtualFileUrl"),
							nullable = false,
						),
						withDefault = false,
						nullable = false,
						isKey = false,
						isOpen = false,
					),
					OwnPropertyMetadata(
						name = "modules",
						type = EntityReference(
							fqName = "com.selradex.vgo.project.workspaceModel.entities.VgoWorkspaceModuleEntity",
							isChild = true,
							connectionType = ConnectionId.ConnectionType.ONE_TO_MANY,
							hasDefault = false,
						),
						withDefault = false,
						nullable = false,
						isKey = false,
						isOpen = false,
					),
					OwnPropertyMetadata(
						name = "dependencies",
						type = EntityReference(
							fqName = "com.selradex.vgo.project.workspaceModel.entities.VgoDependencyEntity",
							isChild = true,
							connectionType = ConnectionId.ConnectionType.ONE_TO_MANY,
							hasDefault = false,
						),
						withDefault = false,
						nullable = false,
						isKey = false,
						isOpen = false,
					),
				),
				superTypes = listOf("com.intellij.platform.workspace.storage.WorkspaceEntity"),
				extProperties = emptyList(),
				entityDataFqName = "com.selradex.vgo.project.workspaceModel.entities.VgoWorkspaceEntityData",
				isAbstract = false,
			)
			addMetadata(info)
		}

		// The workspace module is the last type registered, after the workspace entity that lists
		// it as a child.
		run {
			// The workspace module's only reference is its parent end, workspace: ONE_TO_MANY and
			// isChild false. Its hasDefault is false, unlike the dependency entity's parent
			// references, which have hasDefault true. It has no moduleId. importPath, the
			// nullable-typed goVersion and a non-null root match the same-named properties of the
			// standalone module.
			val info = EntityMetadata(
				fqName = "com.selradex.vgo.project.workspaceModel.entities.VgoWorkspaceModuleEntity",
				properties = listOf(
					OwnPropertyMetadata(
						name = "entitySource",
						type = SimpleType.CustomType(
							clazz = KnownClass(fqName = "com.intellij.platform.workspace.storage.EntitySource"),
							nullable = false,
						),
						withDefault = false,
						nullable = false,
						isKey = false,
						isOpen = false,
					),
					OwnPropertyMetadata(
						name = "workspace",
						type = EntityReference(
							fqName = "com.selradex.vgo.project.workspaceModel.entities.VgoWorkspaceEntity",
							isChild = false,
							connectionType = ConnectionId.ConnectionType.ONE_TO_MANY,
							hasDefault = false,
						),
						withDefault = false,
						nullable = false,
						isKey = false,
						isOpen = false,
					),
					OwnPropertyMetadata(
						name = "importPath",
						type = SimpleType.PrimitiveType(
							type = "String",
							nullable = false,
						),
						withDefault = false,
						nullable = false,
						isKey = false,
						isOpen = false,
					),
					OwnPropertyMetadata(
						name = "goVersion",
						type = SimpleType.PrimitiveType(
							type = "String",
							nullable = true,
						),
						withDefault = false,
						nullable = false,
						isKey = false,
						isOpen = false,
					),
					OwnPropertyMetadata(
						name = "root",
						type = SimpleType.CustomType(
							clazz = KnownClass(fqName = "com.intellij.platform.workspace.storage.url.VirtualFileUrl"),
							nullable = false,
						),
						withDefault = false,
						nullable = false,
						isKey = false,
						isOpen = false,
					),
				),
				superTypes = listOf("com.intellij.platform.workspace.storage.WorkspaceEntity"),
				extProperties = emptyList(),
				entityDataFqName = "com.selradex.vgo.project.workspaceModel.entities.VgoWorkspaceModuleEntityData",
				isAbstract = false,
			)
			// This is the last of the five addMetadata calls in this object's init; nothing is
			// registered after it.
			addMetadata(info)
		}

	}
}
