// Stand-in for the host platform: a process handler over a java.lang.Process, reporting its output line by line.
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class OSProcessHandler extends ProcessHandler {
  @NotNull protected final Process myProcess;
  @Nullable private final String myCommandLine;
  @NotNull private final Charset myCharset;

  public OSProcessHandler(@NotNull GeneralCommandLine commandLine) throws ExecutionException {
    this(commandLine.createProcess(), commandLine.getCommandLineString(), commandLine.getCharset());
  }

  public OSProcessHandler(@NotNull Process process, @Nullable String commandLine, @Nullable Charset charset) {
    myProcess = process;
    myCommandLine = commandLine;
    myCharset = charset != null ? charset : StandardCharsets.UTF_8;
  }

  @Nullable
  public String getCommandLine() {
    return myCommandLine;
  }

  @Nullable
  public Charset getCharset() {
    return myCharset;
  }

  /**
   * Starts reading stdout and stderr (each on its own thread) and waiting for the exit; the termination
   * is reported after both streams are read to the end, so listeners have seen all output by then.
   */
  @Override
  public void startNotify() {
    if (isStartNotified()) return;
    super.startNotify();
    Thread stdout = startReader(myProcess.getInputStream(), ProcessOutputTypes.STDOUT, "stdout");
    Thread stderr = startReader(myProcess.getErrorStream(), ProcessOutputTypes.STDERR, "stderr");
    Thread waiter = new Thread(() -> {
      int exitCode;
      try {
        exitCode = myProcess.waitFor();
        stdout.join();
        stderr.join();
      }
      catch (InterruptedException e) {
        exitCode = -1;
      }
      notifyProcessTerminated(exitCode);
    }, "process waiter: " + myCommandLine);
    waiter.setDaemon(true);
    waiter.start();
  }

  @NotNull
  private Thread startReader(@NotNull InputStream stream, @NotNull Key outputType, @NotNull String name) {
    Thread thread = new Thread(() -> readLines(stream, outputType), "process " + name + " reader: " + myCommandLine);
    thread.setDaemon(true);
    thread.start();
    return thread;
  }

  /** Each line is reported with its line separator; a last line without one is reported at the end of the stream. */
  private void readLines(@NotNull InputStream stream, @NotNull Key outputType) {
    StringBuilder line = new StringBuilder();
    try (Reader reader = new InputStreamReader(stream, myCharset)) {
      char[] buffer = new char[8192];
      int n;
      while ((n = reader.read(buffer)) >= 0) {
        for (int i = 0; i < n; i++) {
          char c = buffer[i];
          line.append(c);
          if (c == '\n') {
            notifyTextAvailable(line.toString(), outputType);
            line.setLength(0);
          }
        }
      }
    }
    catch (IOException ignored) {
      // the stream was closed because the process was destroyed
    }
    if (line.length() > 0) notifyTextAvailable(line.toString(), outputType);
  }

  @Override
  protected void destroyProcessImpl() {
    myProcess.descendants().forEach(ProcessHandle::destroy);
    myProcess.destroy();
  }

  @Override
  public OutputStream getProcessInput() {
    return myProcess.getOutputStream();
  }

  /** Processes of the stand-in run on plain pipes, never on a pseudo-terminal. */
  public boolean hasPty() {
    return false;
  }
}
