/*
 * Supplies a watcher template that runs gometalinter on the directory of the changed Go file.
 * During configuration it offers to install the tool when its executable is missing from GOPATH.
 */
package com.selradex.watchers.consumers;

import com.selradex.GoEnvironmentUtil;
import com.intellij.ide.macro.FileDirMacro;
import com.intellij.openapi.project.Project;
import com.intellij.plugins.watcher.model.TaskOptions;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoMetaLinterTaskConsumer extends GoToolTaskConsumer {
  private static final String EXECUTABLE_NAME = GoEnvironmentUtil.getBinaryFileNameForPath("gometalinter");

  @NotNull
  @Override
  public TaskOptions getOptionsTemplate() {
    TaskOptions taskOptions = createDefaultOptions();
    taskOptions.setName("gometalinter");
    taskOptions.setDescription("Runs `gometalinter` on current Go file directory");
    taskOptions.setProgram(EXECUTABLE_NAME);
    // The directory macro makes the tool lint the whole directory, not just one file. No output is
    // set, so the empty default from createDefaultOptions stays.
    taskOptions.setArguments("$" + new FileDirMacro().getName() + "$");
    return taskOptions;
  }

  @Override
  public void additionalConfiguration(@NotNull Project project, @Nullable PsiFile file, @NotNull TaskOptions taskOptions) {
    super.additionalConfiguration(project, file, taskOptions);
    installGoToolIfNeeded(project, file, EXECUTABLE_NAME, "github.com/alecthomas/gometalinter");
  }
}
