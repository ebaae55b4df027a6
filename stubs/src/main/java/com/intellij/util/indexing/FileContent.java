// Stand-in for the host platform: the content of a file given to an indexer.
package com.intellij.util.indexing;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public interface FileContent extends UserDataHolder {
  @NotNull
  FileType getFileType();

  @NotNull
  VirtualFile getFile();

  @NotNull
  String getFileName();

  Project getProject();

  @NotNull
  PsiFile getPsiFile();
}
