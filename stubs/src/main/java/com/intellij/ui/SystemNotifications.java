// Stand-in for the host: desktop notifications of the operating system (printed to standard error here).
package com.intellij.ui;

import org.jetbrains.annotations.NotNull;

public class SystemNotifications {
  private static final SystemNotifications INSTANCE = new SystemNotifications();

  @NotNull
  public static SystemNotifications getInstance() {
    return INSTANCE;
  }

  public void notify(@NotNull String notificationName, @NotNull String title, @NotNull String text) {
    System.err.println("[system notification] " + title + (text.isEmpty() ? "" : ": " + text));
  }
}
