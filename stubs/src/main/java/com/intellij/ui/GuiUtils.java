// Stand-in for the host platform: Swing thread helpers.
package com.intellij.ui;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import org.jetbrains.annotations.NotNull;

import javax.swing.SwingUtilities;

public final class GuiUtils {
  private GuiUtils() {
  }

  /** Runs the action now on the event thread, else later on it. */
  public static void invokeLaterIfNeeded(@NotNull Runnable runnable, @NotNull ModalityState modalityState) {
    if (SwingUtilities.isEventDispatchThread()) runnable.run();
    else ApplicationManager.getApplication().invokeLater(runnable);
  }
}
