package com.selradex.execution.testing.creator;

import com.selradex.GoEnvironmentUtil;
import com.selradex.execution.testing.GoTestFinder;
import com.selradex.psi.GoFile;
import com.selradex.util.GoExecutor;
import com.selradex.util.GoUtil;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.testIntegration.TestCreator;
import com.intellij.util.EnvironmentUtil;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Creates tests with the gotests tool: {@code gotests -w [extra parameters] target} writes the
 * generated tests into the target's _test.go files. Subclasses choose the target (file or package)
 * and the functions (-only).
 */
public abstract class GoTestCreator implements TestCreator, ItemPresentation {
  @Override
  public boolean isAvailable(Project project, Editor editor, PsiFile file) {
    return file instanceof GoFile && !GoTestFinder.isTestFile(file) && file.getVirtualFile() != null;
  }

  /** Tests for all functions and methods; the caret and selection creators name theirs with -only. */
  @NotNull
  protected String[] getExtraParameters(@NotNull Editor editor, @NotNull PsiFile file) {
    return new String[]{"-all"};
  }

  @NotNull
  protected String getTargetFile(@NotNull PsiFile file) {
    return file.getVirtualFile().getPath();
  }

  @Override
  public void createTest(Project project, Editor editor, PsiFile file) {
    VirtualFile directory = file.getVirtualFile().getParent();
    GoExecutor.in(project, GoUtil.module(file))
      .withExePath(gotests().getPath())
      .withPresentableName("gotests")
      .withWorkDirectory(directory != null ? directory.getPath() : null)
      .withParameters("-w")
      .withParameters(getExtraParameters(editor, file))
      .withParameters(getTargetFile(file))
      .showNotifications(true, false)
      .executeWithProgress(false, true, null, null, result -> {
        if (directory != null) directory.refresh(false, true);
      });
  }

  /** gotests from PATH, else from $HOME/go/bin where go install puts it (returned even when missing). */
  @NotNull
  private static File gotests() {
    String name = GoEnvironmentUtil.getBinaryFileNameForPath("gotests");
    String path = EnvironmentUtil.getValue("PATH");
    if (path != null) {
      for (String dir : path.split(File.pathSeparator)) {
        File candidate = new File(dir, name);
        if (!dir.isEmpty() && candidate.canExecute()) return candidate;
      }
    }
    return new File(new File(System.getProperty("user.home"), "go/bin"), name);
  }
}
