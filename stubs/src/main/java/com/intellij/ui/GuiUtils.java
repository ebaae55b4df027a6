// Stand-in for the host platform: runs a task on the UI thread.
package com.intellij.ui;

import com.intellij.openapi.application.ModalityState;
import org.jetbrains.annotations.NotNull;

import javax.swing.SwingUtilities;

public final class GuiUtils {
  private GuiUtils() {
  }

  /** Runs at once on the UI thread, else later on it. */
  public static void invokeLaterIfNeeded(@NotNull Runnable runnable, @NotNull ModalityState modalityState) {
    if (SwingUtilities.isEventDispatchThread()) runnable.run();
    else SwingUtilities.invokeLater(runnable);
  }
}
