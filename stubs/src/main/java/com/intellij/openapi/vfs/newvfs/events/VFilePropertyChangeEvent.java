// Stand-in for the host platform: a property of a file changed (here: its name).
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VFilePropertyChangeEvent extends VFileEvent {
  public VFilePropertyChangeEvent(@Nullable Object requestor, @NotNull VirtualFile file) {
    super(requestor, file);
  }
}
