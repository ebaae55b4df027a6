// Stand-in for the host platform: runs read tasks (at once, on the calling thread: no write action can interrupt them).
package com.intellij.openapi.progress.util;

import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import org.jetbrains.annotations.NotNull;

import java.util.concurrent.CompletableFuture;

public final class ProgressIndicatorUtils {
  private ProgressIndicatorUtils() {
  }

  @NotNull
  public static CompletableFuture<?> scheduleWithWriteActionPriority(@NotNull ReadTask task) {
    return scheduleWithWriteActionPriority(new EmptyProgressIndicator(), task);
  }

  @NotNull
  public static CompletableFuture<?> scheduleWithWriteActionPriority(@NotNull ProgressIndicator indicator, @NotNull ReadTask task) {
    CompletableFuture<Object> future = new CompletableFuture<>();
    ReadTask.Continuation[] continuation = {null};
    try {
      ProgressManager.getInstance().executeProcessUnderProgress(() -> continuation[0] = task.runBackgroundProcess(indicator), indicator);
    }
    catch (ProcessCanceledException e) {
      task.onCanceled(indicator);
      future.cancel(false);
      return future;
    }
    // The continuation runs here on the calling thread before the future completes, while the
    // platform hands it to the event dispatch thread.
    if (continuation[0] != null) continuation[0].getAction().run();
    future.complete(null);
    return future;
  }
}
