// Stand-in for the host platform: a named group of notifications (shown as balloons or in a tool window).
package com.intellij.notification;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NotificationGroup {
  @NotNull private final String myDisplayId;
  @Nullable private final String myToolWindowId;

  public NotificationGroup(@NotNull String displayId, @Nullable String toolWindowId) {
    myDisplayId = displayId;
    myToolWindowId = toolWindowId;
  }

  /**
   * The display type and logByDefault are ignored here, while the platform keeps both on the
   * group.
   */
  public NotificationGroup(@NotNull String displayId, @NotNull NotificationDisplayType displayType, boolean logByDefault) {
    this(displayId, null);
  }

  @NotNull
  public static NotificationGroup balloonGroup(@NotNull String displayId) {
    return new NotificationGroup(displayId, null);
  }

  @NotNull
  public static NotificationGroup toolWindowGroup(@NotNull String displayId, @NotNull String toolWindowId) {
    return new NotificationGroup(displayId, toolWindowId);
  }

  @Nullable
  public String getToolWindowId() {
    return myToolWindowId;
  }

  @NotNull
  public Notification createNotification(@NotNull String title, @NotNull String content, @NotNull NotificationType type) {
    return new Notification(myDisplayId, title, content, type);
  }

  @NotNull
  public Notification createNotification(@NotNull String title, @NotNull String content, @NotNull NotificationType type,
                                         @Nullable NotificationListener listener) {
    return createNotification(title, content, type).setListener(listener);
  }

  @NotNull
  public Notification createNotification(@NotNull String content, @NotNull NotificationType type) {
    return createNotification("", content, type);
  }

  @NotNull
  public Notification createNotification(@NotNull String content, @NotNull com.intellij.openapi.ui.MessageType type) {
    return createNotification("", content, type.toNotificationType());
  }

  @NotNull
  public Notification createNotification(@NotNull String title, @Nullable String subtitle, @NotNull String content, @NotNull NotificationType type) {
    // The subtitle is joined onto the title, so "Build" and "done" give the title "Build: done";
    // the platform's notification keeps the subtitle as a separate field.
    return createNotification(subtitle != null ? title + ": " + subtitle : title, content, type);
  }
}
