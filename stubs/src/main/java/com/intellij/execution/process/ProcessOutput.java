// Stand-in for the host platform: what a finished process wrote to its standard output.
package com.intellij.execution.process;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;
import java.util.List;

public class ProcessOutput {
  private final String myStdout;

  public ProcessOutput(@NotNull String stdout) {
    myStdout = stdout;
  }

  @NotNull
  public List<String> getStdoutLines() {
    return myStdout.isEmpty() ? List.of() : Arrays.asList(myStdout.split("\r?\n"));
  }
}
