package com.selradex.util;

import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.util.Key;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Records the output of a Go tool process as it arrives: the stdout and stderr chunks (one line each,
 * with its line separator) and the whole history in order, so it can be read after the run and
 * replayed into a console when the output is shown.
 */
public class GoHistoryProcessListener implements ProcessListener {
  private final List<String> myStdout = new ArrayList<>();
  private final List<String> myStderr = new ArrayList<>();
  private final List<Chunk> myHistory = new ArrayList<>();

  @Override
  public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
    String text = event.getText();
    if (text == null) return;
    synchronized (this) {
      myHistory.add(new Chunk(text, outputType));
      if (outputType == ProcessOutputTypes.STDOUT) myStdout.add(text);
      else if (outputType == ProcessOutputTypes.STDERR) myStderr.add(text);
    }
  }

  /** The stdout chunks received so far, in order. */
  @NotNull
  public synchronized List<String> getStdout() {
    return new ArrayList<>(myStdout);
  }

  /** The stderr chunks received so far, in order. */
  @NotNull
  public synchronized List<String> getStderr() {
    return new ArrayList<>(myStderr);
  }

  /**
   * Whether the recorded output is shown to the user when the run has ended; by default only the
   * executor's own show-output-on-error choice decides.
   */
  public boolean shouldShowOutput(boolean isFinishedSuccessfully) {
    return false;
  }

  /**
   * Whether the run counts as failed for showing its output on error; by default a nonzero exit code (or no process)
   * does.
   */
  public boolean hasErrorsToOutput(boolean isZeroExitCode) {
    return !isZeroExitCode;
  }

  /** The whole recorded output, stdout and stderr, in order. */
  @NotNull
  public synchronized String getOutput() {
    StringBuilder output = new StringBuilder();
    for (Chunk chunk : myHistory) {
      if (chunk.outputType != ProcessOutputTypes.SYSTEM) output.append(chunk.text);
    }
    return output.toString();
  }

  @NotNull
  private synchronized List<Chunk> getHistory() {
    return new ArrayList<>(myHistory);
  }

  /** Replays the recorded output, in the order it arrived, into the console that shows it. */
  public void apply(@NotNull ConsoleView console) {
    for (Chunk chunk : getHistory()) {
      console.print(chunk.text, ConsoleViewContentType.getConsoleViewType(chunk.outputType));
    }
  }

  /** Replays the recorded output, in the order it arrived, into the handler of the console that shows it. */
  public void apply(@NotNull ProcessHandler listener) {
    for (Chunk chunk : getHistory()) {
      listener.notifyTextAvailable(chunk.text, chunk.outputType);
    }
  }

  private static final class Chunk {
    @NotNull final String text;
    @NotNull final Key outputType;

    Chunk(@NotNull String text, @NotNull Key outputType) {
      this.text = text;
      this.outputType = outputType;
    }
  }
}
