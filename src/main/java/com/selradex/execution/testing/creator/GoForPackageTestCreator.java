/*
 * Widens the generation target from the current file to the path of its containing directory,
 * covering the package.
 */
package com.selradex.execution.testing.creator;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoForPackageTestCreator extends GoTestCreator {
  @Override
  public boolean isAvailable(Project project, Editor editor, PsiFile file) {
    // A file with no parent directory leaves this option unavailable.
    return file.getParent() != null && super.isAvailable(project, editor, file);
  }

  @NotNull
  @Override
  protected String getTargetFile(@NotNull PsiFile file) {
    PsiDirectory parent = file.getParent();
    // Without a parent, the target falls back to the base class's per-file target.
    return parent != null ? parent.getVirtualFile().getPath() : super.getTargetFile(file);
  }

  @Nullable
  @Override
  public String getPresentableText() {
    return "Generate for package";
  }
}
