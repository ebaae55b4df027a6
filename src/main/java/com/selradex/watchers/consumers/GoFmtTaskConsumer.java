/*
 * Supplies the watcher task template for `go fmt` on the changed file, by adding its own name,
 * program and arguments to the shared defaults.
 */
package com.selradex.watchers.consumers;

import com.selradex.watchers.macros.GoExecutableMacro;
import com.intellij.ide.macro.FilePathMacro;
import com.intellij.plugins.watcher.model.TaskOptions;

import org.jetbrains.annotations.NotNull;

public class GoFmtTaskConsumer extends GoToolTaskConsumer {
  @NotNull
  @Override
  public TaskOptions getOptionsTemplate() {
    TaskOptions taskOptions = createDefaultOptions();
    taskOptions.setName("go fmt");
    taskOptions.setDescription("Runs `go fmt` on Go file");
    // The program is the Go executable macro in $Name$ form, resolved when the task runs.
    taskOptions.setProgram("$" + new GoExecutableMacro().getName() + "$");
    taskOptions.setArguments("fmt $" + new FilePathMacro().getName() + "$");
    // This replaces the empty default output, so the file itself is the task's output.
    taskOptions.setOutput("$" + new FilePathMacro().getName() + "$");
    return taskOptions;
  }
}
