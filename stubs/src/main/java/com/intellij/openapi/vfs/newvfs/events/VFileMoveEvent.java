// Stand-in for the host platform: a file or folder was moved to another folder.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VFileMoveEvent extends VFileEvent {
  private final VirtualFile myFile;
  private final VirtualFile myOldParent;
  private final VirtualFile myNewParent;
  private final String myOldPath;

  public VFileMoveEvent(@Nullable Object requestor, @NotNull VirtualFile file, @NotNull VirtualFile oldParent, @NotNull VirtualFile newParent, @NotNull String oldPath) {
    super(requestor, false);
    myFile = file;
    myOldParent = oldParent;
    myNewParent = newParent;
    myOldPath = oldPath;
  }

  @NotNull
  @Override
  public VirtualFile getFile() {
    return myFile;
  }

  @NotNull
  public VirtualFile getOldParent() {
    return myOldParent;
  }

  @NotNull
  public VirtualFile getNewParent() {
    return myNewParent;
  }

  @NotNull
  @Override
  public String getPath() {
    return myOldPath;
  }

  @NotNull
  @Override
  public VirtualFileSystem getFileSystem() {
    return myFile.getFileSystem();
  }

  @Override
  public boolean isValid() {
    return myFile.isValid();
  }
}
