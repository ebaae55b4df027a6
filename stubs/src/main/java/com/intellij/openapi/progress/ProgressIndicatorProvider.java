// Stand-in for the host platform: static access to the current progress indicator.
package com.intellij.openapi.progress;

import org.jetbrains.annotations.Nullable;

public abstract class ProgressIndicatorProvider {
  public static void checkCanceled() throws ProcessCanceledException {
    ProgressManager.checkCanceled();
  }

  @Nullable
  public static ProgressIndicator getGlobalProgressIndicator() {
    return ProgressManager.getGlobalProgressIndicator();
  }
}
