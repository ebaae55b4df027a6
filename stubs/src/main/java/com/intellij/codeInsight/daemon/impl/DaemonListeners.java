// Stand-in for the host platform: the daemon's listeners; here only whether the IDE may change a file without asking.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public final class DaemonListeners {
  private DaemonListeners() {
  }

  /** A writable file in the project's content may be changed silently (the stand-in has no version control to ask). */
  public static boolean canChangeFileSilently(@NotNull PsiFile file) {
    Project project = file.getProject();
    VirtualFile virtualFile = file.getViewProvider().getVirtualFile();
    if (project.isDisposed() || !file.isWritable()) return false;
    return ProjectFileIndex.getInstance(project).isInContent(virtualFile);
  }
}
