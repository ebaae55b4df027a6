// Stand-in for the host: the kind of a balloon message (info, warning, error).
package com.intellij.openapi.ui;

import com.intellij.notification.NotificationType;
import org.jetbrains.annotations.NotNull;

public final class MessageType {
  public static final MessageType ERROR = new MessageType(NotificationType.ERROR);
  public static final MessageType INFO = new MessageType(NotificationType.INFORMATION);
  public static final MessageType WARNING = new MessageType(NotificationType.WARNING);

  private final NotificationType myType;

  private MessageType(@NotNull NotificationType type) {
    myType = type;
  }

  @NotNull
  public NotificationType toNotificationType() {
    return myType;
  }
}
