/*
 * Supplies a watcher template that runs goimports on the changed file. During configuration it
 * offers to install the tool when the executable is not found in GOPATH.
 */
package com.selradex.watchers.consumers;

import com.selradex.GoEnvironmentUtil;
import com.intellij.ide.macro.FilePathMacro;
import com.intellij.openapi.project.Project;
import com.intellij.plugins.watcher.model.TaskOptions;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoImportsTaskConsumer extends GoToolTaskConsumer {
  /**
   * Computed once per class load, this platform-specific binary name is shared by the template and
   * the install check, so both look for the same file.
   */
  private static final String EXECUTABLE_NAME = GoEnvironmentUtil.getBinaryFileNameForPath("goimports");

  @NotNull
  @Override
  public TaskOptions getOptionsTemplate() {
    TaskOptions taskOptions = createDefaultOptions();
    taskOptions.setName("goimports");
    taskOptions.setDescription("Runs `goimports` on Go file");
    taskOptions.setProgram(EXECUTABLE_NAME);
    // The -w flag makes goimports rewrite the file named by the FilePath macro in place rather
    // than print the result.
    taskOptions.setArguments("-w $" + new FilePathMacro().getName() + "$");
    taskOptions.setOutput("$" + new FilePathMacro().getName() + "$");
    return taskOptions;
  }

  @Override
  public void additionalConfiguration(@NotNull Project project, @Nullable PsiFile file, @NotNull TaskOptions taskOptions) {
    // The inherited configuration runs before the install prompt.
    super.additionalConfiguration(project, file, taskOptions);
    installGoToolIfNeeded(project, file, EXECUTABLE_NAME, "golang.org/x/tools/cmd/goimports");
  }
}
