// Stand-in for the host platform: a change of one virtual file, as VirtualFileListener receives it.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.EventObject;

public class VirtualFileEvent extends EventObject {
  private final VirtualFile myFile;
  private final VirtualFile myParent;
  private final Object myRequestor;

  public VirtualFileEvent(@Nullable Object requestor, @NotNull VirtualFile file, @Nullable VirtualFile parent) {
    super(file);
    myFile = file;
    myParent = parent;
    myRequestor = requestor;
  }

  @NotNull
  public VirtualFile getFile() {
    return myFile;
  }

  @NotNull
  public String getFileName() {
    return myFile.getName();
  }

  @Nullable
  public VirtualFile getParent() {
    return myParent;
  }

  @Nullable
  public Object getRequestor() {
    return myRequestor;
  }
}
