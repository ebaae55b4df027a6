// Stand-in for the host platform: how the notifications of a group are shown.
package com.intellij.notification;

public enum NotificationDisplayType {
  STICKY_BALLOON
}
