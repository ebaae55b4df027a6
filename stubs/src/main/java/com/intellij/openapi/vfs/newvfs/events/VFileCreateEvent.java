// Stand-in for the host platform: a file or folder was created.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VFileCreateEvent extends VFileEvent {
  private final VirtualFile myParent;
  private final String myChildName;

  public VFileCreateEvent(@Nullable Object requestor, @NotNull VirtualFile parent, @NotNull String childName) {
    super(requestor, null);
    myParent = parent;
    myChildName = childName;
  }

  @NotNull
  @Override
  public String getPath() {
    return myParent.getPath() + "/" + myChildName;
  }

  @Nullable
  @Override
  public VirtualFile getFile() {
    // Looks the child up on every call, unlike the platform, which caches it.
    return myParent.findChild(myChildName);
  }
}
