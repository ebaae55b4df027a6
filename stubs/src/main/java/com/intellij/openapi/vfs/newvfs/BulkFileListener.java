// Stand-in for the host platform: a listener of batches of file system changes (topic VirtualFileManager.VFS_CHANGES).
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface BulkFileListener {
  default void before(@NotNull List<? extends VFileEvent> events) {
  }

  default void after(@NotNull List<? extends VFileEvent> events) {
  }
}
