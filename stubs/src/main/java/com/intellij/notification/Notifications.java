// Stand-in for the host platform: shows notifications (printed on the standard output, one line each).
package com.intellij.notification;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Notifications {
  final class Bus {
    private Bus() {
    }

    public static void notify(@NotNull Notification notification, @Nullable Project project) {
      if (notification.isExpired()) return;
      System.out.println("Notification " + notification);
    }

    /**
     * A balloon that hides by itself; printed like any other notification, then expired.
     */
    public static void notifyAndHide(@NotNull Notification notification, @Nullable Project project) {
      notify(notification, project);
      notification.expire();
    }
  }
}
