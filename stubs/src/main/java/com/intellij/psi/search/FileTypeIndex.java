// Stand-in for the host platform: finds files of a file type in a scope (by walking the scope's folders).
package com.intellij.psi.search;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Processor;
import com.intellij.util.indexing.IndexableFilesWalker;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class FileTypeIndex {
  private FileTypeIndex() {
  }

  @NotNull
  public static Collection<VirtualFile> getFiles(@NotNull FileType fileType, @NotNull GlobalSearchScope scope) {
    List<VirtualFile> result = new ArrayList<>();
    processFiles(fileType, file -> {
      result.add(file);
      return true;
    }, scope);
    return result;
  }

  public static boolean containsFileOfType(@NotNull FileType type, @NotNull GlobalSearchScope scope) {
    return !processFiles(type, file -> false, scope);
  }

  public static boolean processFiles(@NotNull FileType fileType, @NotNull Processor<? super VirtualFile> processor, @NotNull GlobalSearchScope scope) {
    Project project = scope.getProject();
    if (project == null) return true;
    for (VirtualFile file : IndexableFilesWalker.getFiles(project, scope)) {
      if (file.getFileType() == fileType && scope.contains(file) && !processor.process(file)) return false;
    }
    return true;
  }
}
