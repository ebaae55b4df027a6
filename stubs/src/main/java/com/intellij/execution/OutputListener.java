// Stand-in for the host platform: a process listener that collects what the process prints.
package com.intellij.execution;

import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;

public class OutputListener implements ProcessListener {
  private final StringBuilder myStdout = new StringBuilder();
  private final StringBuilder myStderr = new StringBuilder();

  @Override
  public synchronized void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
    if (outputType == ProcessOutputTypes.STDOUT) myStdout.append(event.getText());
    else if (outputType == ProcessOutputTypes.STDERR) myStderr.append(event.getText());
  }

  @NotNull
  public synchronized Output getOutput() {
    return new Output(myStdout.toString(), myStderr.toString());
  }

  /** The text the process printed so far. */
  public static final class Output {
    /**
     * The stub records no exit code and has no getter for the error text, while the platform's
     * output offers both.
     */
    private final String myStdout;
    private final String myStderr;

    public Output(@NotNull String stdout, @NotNull String stderr) {
      myStdout = stdout;
      myStderr = stderr;
    }

    @NotNull
    public String getStdout() {
      return myStdout;
    }
  }
}
