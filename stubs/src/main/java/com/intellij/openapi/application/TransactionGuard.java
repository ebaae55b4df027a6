// Stand-in for the host platform: runs model changes as transactions (at once, here).
package com.intellij.openapi.application;

import com.intellij.openapi.Disposable;
import org.jetbrains.annotations.NotNull;

public class TransactionGuard {
  public static void submitTransaction(@NotNull Disposable parentDisposable, @NotNull Runnable transaction) {
    transaction.run();
  }
}
