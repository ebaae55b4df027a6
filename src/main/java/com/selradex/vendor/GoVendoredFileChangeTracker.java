package com.selradex.vendor;

import com.selradex.util.GoUtil;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileListener;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Remembers the vendored files of a project whose contents were changed, so that the editor can
 * warn that they are library code.
 */
public class GoVendoredFileChangeTracker implements Disposable {
  @NotNull private final Project myProject;
  private final Set<VirtualFile> myEditedFiles = ConcurrentHashMap.newKeySet();

  public GoVendoredFileChangeTracker(@NotNull Project project) {
    myProject = project;
    VirtualFileManager.getInstance().addVirtualFileListener(new VirtualFileListener() {
      @Override
      public void contentsChanged(@NotNull VirtualFileEvent event) {
        VirtualFile file = event.getFile();
        if (!file.isDirectory() && GoVendoringUtil.isVendoredFile(file, GoUtil.module(myProject, file))) {
          fileChanged(file);
        }
      }
    }, this);
  }

  /** Marks a vendored file as edited (its text was changed in the IDE or on disk). */
  public void fileChanged(@NotNull VirtualFile file) {
    myEditedFiles.add(file);
  }

  public boolean isEditedVendoredFile(@NotNull VirtualFile file) {
    return myEditedFiles.contains(file) && file.isValid();
  }

  @Override
  public void dispose() {
    myEditedFiles.clear();
  }
}
