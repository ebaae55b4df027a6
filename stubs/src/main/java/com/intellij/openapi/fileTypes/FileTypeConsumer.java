// Stand-in for the host platform: receives the file types a factory creates.
package com.intellij.openapi.fileTypes;

import org.jetbrains.annotations.NotNull;

public interface FileTypeConsumer {
  void consume(@NotNull FileType fileType);

  void consume(@NotNull FileType fileType, @NotNull String semicolonDelimitedExtensions);

  default void consume(@NotNull FileType fileType, @NotNull FileNameMatcher... matchers) {
    for (FileNameMatcher matcher : matchers) {
      consume(fileType, matcher.getPresentableString());
    }
  }
}
