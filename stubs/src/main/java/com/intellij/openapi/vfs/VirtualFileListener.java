// Stand-in for the host platform: a listener of changes of single virtual files.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;

import java.util.EventListener;

public interface VirtualFileListener extends EventListener {
  default void propertyChanged(@NotNull VirtualFileEvent event) {
  }

  default void contentsChanged(@NotNull VirtualFileEvent event) {
  }

  default void fileCreated(@NotNull VirtualFileEvent event) {
  }

  default void fileDeleted(@NotNull VirtualFileEvent event) {
  }

  default void fileMoved(@NotNull VirtualFileEvent event) {
  }

  default void fileCopied(@NotNull VirtualFileEvent event) {
    fileCreated(event);
  }

  default void beforeFileDeletion(@NotNull VirtualFileEvent event) {
  }

  default void beforeFileMovement(@NotNull VirtualFileEvent event) {
  }

  default void beforeContentsChange(@NotNull VirtualFileEvent event) {
  }

  default void beforePropertyChange(@NotNull VirtualFileEvent event) {
  }
}
