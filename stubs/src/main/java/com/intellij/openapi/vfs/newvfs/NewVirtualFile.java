// Stand-in for the host platform: a file of a file system the host keeps a copy of (here the local one).
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.vfs.VirtualFile;

public abstract class NewVirtualFile extends VirtualFile {
  /** Files are read from disk each time here, so nothing needs marking. */
  public void markDirty() {
  }
}
