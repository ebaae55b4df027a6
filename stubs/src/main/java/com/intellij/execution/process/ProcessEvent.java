// Stand-in for the host platform: an event of a process handler (start, a chunk of text, termination).
package com.intellij.execution.process;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.EventObject;

public class ProcessEvent extends EventObject {
  @Nullable private final String myText;
  private final int myExitCode;

  public ProcessEvent(@NotNull ProcessHandler source) {
    this(source, null, 0);
  }

  public ProcessEvent(@NotNull ProcessHandler source, @Nullable String text) {
    this(source, text, 0);
  }

  public ProcessEvent(@NotNull ProcessHandler source, int exitCode) {
    this(source, null, exitCode);
  }

  private ProcessEvent(@NotNull ProcessHandler source, @Nullable String text, int exitCode) {
    super(source);
    myText = text;
    myExitCode = exitCode;
  }

  @NotNull
  public ProcessHandler getProcessHandler() {
    return (ProcessHandler)getSource();
  }

  /** The chunk of output of an onTextAvailable event (null for other events). */
  public String getText() {
    return myText;
  }

  public int getExitCode() {
    return myExitCode;
  }
}
