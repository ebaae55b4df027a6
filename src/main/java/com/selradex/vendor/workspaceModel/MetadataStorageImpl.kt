/*
 * Registers workspace-model metadata for two types: an entity source object that carries one
 * virtualFileUrl property, and GoVendorDirectoryEntity, which links a module to a directory. Both
 * registrations run in the object's init block, so they are in place once MetadataStorageImpl is
 * first accessed. Each description identifies its types by fully qualified name, so these strings
 * must change whenever a described class is renamed or moved.
 */
package com.selradex.vendor.workspaceModel

import com.intellij.platform.workspace.storage.metadata.impl.MetadataStorageBase
import com.intellij.platform.workspace.storage.metadata.model.EntityMetadata
import com.intellij.platform.workspace.storage.metadata.model.FinalClassMetadata
import com.intellij.platform.workspace.storage.metadata.model.OwnPropertyMetadata
import com.intellij.platform.workspace.storage.metadata.model.ValueTypeMetadata

object MetadataStorageImpl : MetadataStorageBase() {

  init {
    // The nested source class is named in JVM binary form with '$', which is escaped so Kotlin
    // does not read it as a string template; its only property is virtualFileUrl, and it declares
    // EntitySource as its supertype.
    addMetadata(
      FinalClassMetadata.ObjectMetadata(
        "com.selradex.vendor.workspaceModel.GoVendorWorkspaceModelUpdater\$GoVendorEntitySource",
        listOf(
          OwnPropertyMetadata(
            "virtualFileUrl",
            ValueTypeMetadata.SimpleType.CustomType(
              FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"),
              true,
            ),
            false,
            false,
            false,
            false,
          ),
        ),
        listOf("com.intellij.platform.workspace.storage.EntitySource"),
      )
    )
    // Describes the entity through three properties, entitySource, moduleId and directory, spells
    // out moduleId as a class holding the presentableName and name strings, and names
    // GoVendorDirectoryEntityData as the class that holds the entity's data.
    addMetadata(
      EntityMetadata(
        "com.selradex.vendor.workspaceModel.GoVendorDirectoryEntity",
        listOf(
          OwnPropertyMetadata(
            "entitySource",
            ValueTypeMetadata.SimpleType.CustomType(
              FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.EntitySource"),
              false,
            ),
            false,
            false,
            false,
            false,
          ),
          OwnPropertyMetadata(
            "moduleId",
            ValueTypeMetadata.SimpleType.CustomType(
              FinalClassMetadata.ClassMetadata(
                "com.intellij.platform.workspace.jps.entities.ModuleId",
                listOf(
                  OwnPropertyMetadata(
                    "presentableName",
                    ValueTypeMetadata.SimpleType.PrimitiveType("String", false),
                    false,
                    false,
                    false,
                    false,
                  ),
                  OwnPropertyMetadata(
                    "name",
                    ValueTypeMetadata.SimpleType.PrimitiveType("String", false),
                    false,
                    false,
                    false,
                    false,
                  ),
                ),
                listOf("com.intellij.platform.workspace.storage.SymbolicEntityId"),
              ),
              false,
            ),
            false,
            false,
            false,
            false,
          ),
          OwnPropertyMetadata(
            "directory",
            ValueTypeMetadata.SimpleType.CustomType(
              FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"),
              false,
            ),
            false,
            false,
            false,
            false,
          ),
        ),
        listOf("com.intellij.platform.workspace.storage.WorkspaceEntity"),
        emptyList(),
        "com.selradex.vendor.workspaceModel.GoVendorDirectoryEntityData",
        false,
      )
    )
  }
}
