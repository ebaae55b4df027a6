// Stand-in for the host platform: a file or folder was moved to another folder.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VFileMoveEvent extends VFileEvent {
  private final VirtualFile myOldParent;
  private final VirtualFile myNewParent;

  public VFileMoveEvent(@Nullable Object requestor, @NotNull VirtualFile file, @NotNull VirtualFile oldParent, @NotNull VirtualFile newParent) {
    super(requestor, file);
    myOldParent = oldParent;
    myNewParent = newParent;
  }

  @NotNull
  public VirtualFile getOldParent() {
    return myOldParent;
  }

  @NotNull
  public VirtualFile getNewParent() {
    return myNewParent;
  }
}
