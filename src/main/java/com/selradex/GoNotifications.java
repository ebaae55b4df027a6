package com.selradex;

import com.intellij.notification.NotificationGroup;

import org.jetbrains.annotations.NotNull;

/**
 * The notification groups of the plug-in that are not bound to a tool window.
 */
public final class GoNotifications {
  private static final NotificationGroup GENERAL_GROUP = NotificationGroup.balloonGroup("Go");
  private static final NotificationGroup TOOLS_INTEGRATION_GROUP = NotificationGroup.balloonGroup("Go tools integration");

  private GoNotifications() {
  }

  @NotNull
  public static NotificationGroup getGeneralGroup() {
    return GENERAL_GROUP;
  }

  @NotNull
  public static NotificationGroup getToolsIntegrationGroup() {
    return TOOLS_INTEGRATION_GROUP;
  }
}
