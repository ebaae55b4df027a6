// Stand-in for the host platform: runs a command line to its end and gives its output.
package com.intellij.execution.util;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessOutput;
import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

public final class ExecUtil {
  private ExecUtil() {
  }

  @NotNull
  public static ProcessOutput execAndGetOutput(@NotNull GeneralCommandLine commandLine) throws ExecutionException {
    Process process = commandLine.createProcess();
    try {
      // the error stream is drained so that the process never blocks on it
      CompletableFuture<Void> stderr = CompletableFuture.runAsync(() -> {
        try {
          process.getErrorStream().transferTo(java.io.OutputStream.nullOutputStream());
        }
        catch (IOException ignored) {
        }
      });
      String stdout = new String(process.getInputStream().readAllBytes(), commandLine.getCharset());
      process.waitFor();
      stderr.join();
      return new ProcessOutput(stdout);
    }
    catch (IOException e) {
      throw new ExecutionException(e);
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new ExecutionException(e);
    }
  }
}
