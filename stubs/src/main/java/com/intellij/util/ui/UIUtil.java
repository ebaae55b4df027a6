// Stand-in for the host platform: Swing helpers.
package com.intellij.util.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UIUtil {
  private UIUtil() {
  }

  /** Removes the component's listeners and children so nothing keeps it alive. */
  /** The nearest enclosing component of that class, the component itself included. */
  @Nullable
  public static <T> T getParentOfType(@NotNull Class<? extends T> type, @Nullable Component component) {
    for (Component c = component; c != null; c = c.getParent()) {
      if (type.isInstance(c)) return type.cast(c);
    }
    return null;
  }

  public static void dispose(@NotNull Component component) {
    if (component instanceof javax.swing.AbstractButton) {
      javax.swing.AbstractButton button = (javax.swing.AbstractButton)component;
      for (ActionListener listener : button.getActionListeners()) button.removeActionListener(listener);
    }
    if (component instanceof Container && !(component instanceof JComponent && ((JComponent)component).getClientProperty("keep") != null)) {
      ((Container)component).removeAll();
    }
  }

  public static void invokeLaterIfNeeded(@NotNull Runnable runnable) {
    if (SwingUtilities.isEventDispatchThread()) runnable.run();
    else SwingUtilities.invokeLater(runnable);
  }

  @NotNull
  public static Timer createNamedTimer(@NotNull String name, int delay, @NotNull ActionListener listener) {
    Timer timer = new Timer(delay, listener) {
      @Override
      public String toString() {
        return name;
      }
    };
    return timer;
  }
}
