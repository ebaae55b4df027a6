// Stand-in for the host platform: the error hint and read-only check shared by refactorings; hints are printed.
package com.intellij.refactoring.util;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommonRefactoringUtil {
  private CommonRefactoringUtil() {
  }

  /** The hint the refactoring shows over the editor: here one line on System.err, "title: message". */
  public static void showErrorHint(@NotNull Project project, @Nullable Editor editor, @NotNull String message,
                                   @Nullable String title, @Nullable String helpId) {
    System.err.println(StringUtil.isEmpty(title) ? message : title + ": " + message);
  }

  /** False, after a printed hint, when the element's file cannot be written. */
  public static boolean checkReadOnlyStatus(@NotNull Project project, @NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    VirtualFile virtualFile = file != null ? file.getVirtualFile() : null;
    if (virtualFile == null || virtualFile.isWritable()) return true;
    showErrorHint(project, null, "File " + virtualFile.getPath() + " is read-only", null, null);
    return false;
  }

  /** Thrown inside a refactoring to stop it with a message for the user. */
  public static class RefactoringErrorHintException extends RuntimeException {
    public RefactoringErrorHintException(@NotNull String message) {
      super(message);
    }
  }
}
