// Stand-in for the host platform: the content of a file was written.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VFileContentChangeEvent extends VFileEvent {
  public VFileContentChangeEvent(@Nullable Object requestor, @NotNull VirtualFile file) {
    super(requestor, file);
  }
}
