// Stand-in for the host platform: one change of the file system.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class VFileEvent {
  private final Object myRequestor;
  private final VirtualFile myFile;

  protected VFileEvent(@Nullable Object requestor, @Nullable VirtualFile file) {
    myRequestor = requestor;
    myFile = file;
  }

  @Nullable
  public Object getRequestor() {
    return myRequestor;
  }

  @NotNull
  public String getPath() {
    return myFile.getPath();
  }

  /** The file the event is about (for a creation: the new file, once it exists). */
  @Nullable
  public VirtualFile getFile() {
    return myFile;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + getPath() + ")";
  }
}
