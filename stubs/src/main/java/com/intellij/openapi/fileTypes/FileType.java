// Stand-in for the host platform: a kind of file, known by name and extension.
package com.intellij.openapi.fileTypes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public interface FileType {
  FileType[] EMPTY_ARRAY = new FileType[0];

  @NotNull
  String getName();

  @NotNull
  String getDescription();

  @NotNull
  default String getDisplayName() {
    return getName();
  }

  @NotNull
  String getDefaultExtension();

  @Nullable
  Icon getIcon();

  default boolean isReadOnly() {
    return false;
  }
}
