// Stand-in for the host: the settings of a test run console: its project, executor and test framework.
package com.intellij.execution.testframework;

import com.intellij.execution.Executor;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public class TestConsoleProperties {
  private final Project myProject;
  private final Executor myExecutor;

  public TestConsoleProperties(@NotNull Project project, @NotNull Executor executor, @NotNull String frameworkName) {
    myProject = project;
    myExecutor = executor;
  }

  @NotNull
  public Project getProject() {
    return myProject;
  }

  @NotNull
  public Executor getExecutor() {
    return myExecutor;
  }
}
