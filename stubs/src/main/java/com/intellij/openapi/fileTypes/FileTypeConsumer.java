// Stand-in for the host platform: receives the file types a factory creates.
package com.intellij.openapi.fileTypes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FileTypeConsumer {
  String EXTENSION_DELIMITER = ";";

  void consume(@NotNull FileType fileType);

  void consume(@NotNull FileType fileType, @NotNull String semicolonDelimitedExtensions);

  default void consume(@NotNull FileType fileType, @NotNull FileNameMatcher... matchers) {
    for (FileNameMatcher matcher : matchers) {
      consume(fileType, matcher.getPresentableString());
    }
  }

  @Nullable
  default FileType getStandardFileTypeByName(@NotNull String name) {
    return FileTypeManager.getInstance().findFileTypeByName(name);
  }
}
