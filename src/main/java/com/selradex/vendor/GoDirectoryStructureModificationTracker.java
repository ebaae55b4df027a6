/*
 * Keeps a counter that goes up each time the file handler reports an event whose file is a
 * directory, so cached values keyed on this tracker go stale when directories change. The single
 * instance comes from the application service manager.
 */
package com.selradex.vendor;

import com.selradex.util.VirtualFileHandler;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.util.SimpleModificationTracker;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileManager;

public class GoDirectoryStructureModificationTracker extends SimpleModificationTracker {
  public static GoDirectoryStructureModificationTracker getInstance() {
    return ServiceManager.getService(GoDirectoryStructureModificationTracker.class);
  }

  public GoDirectoryStructureModificationTracker() {
    VirtualFileManager.getInstance().addVirtualFileListener(new VirtualFileHandler(
      event -> {
        VirtualFile file = event.getFile();
        // Events on plain files leave the count unchanged.
        if (file.isDirectory()) {
          incModificationCount();
        }
      }));
  }
}
