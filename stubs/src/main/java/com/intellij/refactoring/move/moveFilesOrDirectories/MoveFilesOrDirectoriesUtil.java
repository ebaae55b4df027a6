// Stand-in for the host platform: moves a file to another directory on disk, keeping its PSI.
package com.intellij.refactoring.move.moveFilesOrDirectories;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;

import java.io.IOException;

public final class MoveFilesOrDirectoriesUtil {
  private MoveFilesOrDirectoriesUtil() {
  }

  /** Moves the file's virtual file under the directory; a file of the same name there is refused. */
  public static void doMoveFile(@NotNull PsiFile file, @NotNull PsiDirectory newDirectory) throws IncorrectOperationException {
    VirtualFile virtualFile = file.getVirtualFile();
    if (virtualFile == null) throw new IncorrectOperationException("Cannot move " + file.getName() + ": it is not on disk");
    if (newDirectory.equals(file.getContainingDirectory())) return;
    if (newDirectory.findFile(file.getName()) != null) {
      throw new IncorrectOperationException("File " + file.getName() + " already exists in " + newDirectory.getVirtualFile().getPath());
    }
    try {
      virtualFile.move(MoveFilesOrDirectoriesUtil.class, newDirectory.getVirtualFile());
    }
    catch (IOException e) {
      throw new IncorrectOperationException(e.getMessage());
    }
  }
}
