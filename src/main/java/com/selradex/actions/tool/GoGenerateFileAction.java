package com.selradex.actions.tool;

import com.selradex.psi.GoFile;
import com.selradex.util.GoExecutor;
import com.selradex.util.GoUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * "Go Generate File": runs {@code go generate FILE} in the directory of the Go file of the editor
 * (or the selected one), and refreshes the file system afterwards so generated files show up.
 */
public class GoGenerateFileAction extends DumbAwareAction {
  public GoGenerateFileAction() {
    super("Go Generate File", "Run go generate on the current file", null);
  }

  /**
   * A go generate run in the directory with the given parameters (flags such as -run, then the
   * files or packages), its output shown and a notification given when it fails.
   */
  @NotNull
  public static GoExecutor goGenerateExecutor(@NotNull Project project, @Nullable Module module, @Nullable VirtualFile workDirectory,
                                              @NotNull String... parameters) {
    return GoExecutor.in(project, module)
      .withPresentableName("go generate " + StringUtil.join(parameters, " "))
      .withWorkDirectory(workDirectory != null ? workDirectory.getPath() : null)
      .withParameters("generate")
      .withParameters(parameters)
      .showNotifications(true, false);
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    e.getPresentation().setEnabledAndVisible(findGoFile(e) != null);
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    Project project = e.getProject();
    PsiFile file = findGoFile(e);
    VirtualFile virtualFile = file != null ? file.getVirtualFile() : null;
    if (project == null || virtualFile == null) return;
    goGenerateExecutor(project, GoUtil.module(file), virtualFile.getParent(), virtualFile.getPath()).executeWithOutput(result -> {
      if (result) VirtualFileManager.getInstance().asyncRefresh(null);
    });
  }

  /** The Go file of the event, in the local file system (the command runs in its real directory). */
  @Nullable
  private static PsiFile findGoFile(@NotNull AnActionEvent e) {
    PsiFile file = e.getData(CommonDataKeys.PSI_FILE);
    VirtualFile virtualFile = file != null ? file.getVirtualFile() : null;
    return file instanceof GoFile && virtualFile != null && virtualFile.isInLocalFileSystem() ? file : null;
  }
}
