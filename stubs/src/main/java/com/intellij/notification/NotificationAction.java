// Stand-in for the host platform: an action shown as a link in a notification.
package com.intellij.notification;

import com.intellij.openapi.actionSystem.AnActionEvent;

import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;

public abstract class NotificationAction {
  @NotNull private final String myText;

  protected NotificationAction(@NotNull String text) {
    myText = text;
  }

  @NotNull
  public String getText() {
    return myText;
  }

  public abstract void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification);

  /**
   * An action that runs the given code and then expires the notification.
   */
  @NotNull
  public static NotificationAction createSimpleExpiring(@NotNull String text, @NotNull Runnable action) {
    return createExpiring(text, (e, notification) -> action.run());
  }

  /**
   * An action that runs the given code and then expires the notification.
   */
  @NotNull
  public static NotificationAction createExpiring(@NotNull String text,
                                                  @NotNull BiConsumer<? super AnActionEvent, ? super Notification> action) {
    return new NotificationAction(text) {
      @Override
      public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
        action.accept(e, notification);
        notification.expire();
      }
    };
  }
}
