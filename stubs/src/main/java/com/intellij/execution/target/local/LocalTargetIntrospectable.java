// Stand-in for the host platform: the local machine as an introspected run target: scripts run under /bin/sh.
package com.intellij.execution.target.local;

import com.intellij.execution.target.LanguageRuntimeType;
import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

public class LocalTargetIntrospectable extends LanguageRuntimeType.Introspectable {
  @NotNull
  @Override
  public CompletableFuture<String> promiseExecuteScript(@NotNull String script) {
    return CompletableFuture.supplyAsync(() -> {
      try {
        Process process = new ProcessBuilder("/bin/sh", "-c", script).redirectErrorStream(false).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return output;
      }
      catch (IOException e) {
        throw new IllegalStateException(e);
      }
      catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        throw new IllegalStateException(e);
      }
    });
  }
}
