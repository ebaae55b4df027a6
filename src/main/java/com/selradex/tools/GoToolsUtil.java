package com.selradex.tools;

import com.intellij.notification.NotificationDisplayType;
import com.intellij.notification.NotificationGroup;

/**
 * Shared parts of the Go tools integrations (dep).
 */
public final class GoToolsUtil {
  /** Notifications of the tools integrations that stay until the user closes them or acts on them. */
  public static final NotificationGroup STICKY_NOTIFICATIONS_GROUP =
    new NotificationGroup("Go tools integration (sticky)", NotificationDisplayType.STICKY_BALLOON, true);

  private GoToolsUtil() {
  }
}
