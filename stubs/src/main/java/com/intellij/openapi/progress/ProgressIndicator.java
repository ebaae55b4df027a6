// Stand-in for the host platform: the progress of a long computation.
package com.intellij.openapi.progress;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ProgressIndicator {
  void start();

  void stop();

  boolean isRunning();

  void cancel();

  boolean isCanceled();

  void setText(@Nullable String text);

  @Nullable
  String getText();

  void setText2(@Nullable String text);

  void setFraction(double fraction);

  @NotNull

  void setIndeterminate(boolean indeterminate);

  void checkCanceled() throws ProcessCanceledException;

  boolean isShowing();
}
