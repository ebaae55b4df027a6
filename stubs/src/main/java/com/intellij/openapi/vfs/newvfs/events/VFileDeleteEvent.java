// Stand-in for the host platform: a file or folder was deleted.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VFileDeleteEvent extends VFileEvent {
  public VFileDeleteEvent(@Nullable Object requestor, @NotNull VirtualFile file) {
    super(requestor, file);
  }
}
