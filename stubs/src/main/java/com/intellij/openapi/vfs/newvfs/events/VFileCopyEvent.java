// Stand-in for the host platform: a file was copied into a folder.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VFileCopyEvent extends VFileEvent {
  private final VirtualFile myNewParent;
  private final String myNewChildName;

  public VFileCopyEvent(@Nullable Object requestor, @NotNull VirtualFile original, @NotNull VirtualFile newParent, @NotNull String newChildName) {
    super(requestor, original);
    myNewParent = newParent;
    myNewChildName = newChildName;
  }

  @NotNull
  public VirtualFile getNewParent() {
    return myNewParent;
  }

  @Nullable
  public VirtualFile findCreatedFile() {
    // Skips the platform's check that gives null when the parent is invalid.
    return myNewParent.findChild(myNewChildName);
  }
}
