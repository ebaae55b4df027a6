// Stand-in for the host platform: a notification; shown by printing it on the standard output.
package com.intellij.notification;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Notification {
  @NotNull private final String myGroupId;
  @NotNull private final String myTitle;
  @NotNull private final String myContent;
  @NotNull private final NotificationType myType;
  private final List<NotificationAction> myActions = new ArrayList<>();
  private volatile boolean myExpired;
  private volatile Runnable myWhenExpired;

  public Notification(@NotNull String groupId, @NotNull String title, @NotNull String content, @NotNull NotificationType type) {
    myGroupId = groupId;
    myTitle = title;
    myContent = content;
    myType = type;
  }

  @NotNull
  public String getGroupId() {
    return myGroupId;
  }

  @NotNull
  public String getTitle() {
    return myTitle;
  }

  @NotNull
  public NotificationType getType() {
    return myType;
  }

  @NotNull
  public Notification addAction(@NotNull NotificationAction action) {
    myActions.add(action);
    return this;
  }

  public boolean isExpired() {
    return myExpired;
  }

  public void expire() {
    Runnable whenExpired;
    synchronized (this) {
      if (myExpired) return;
      myExpired = true;
      whenExpired = myWhenExpired;
    }
    if (whenExpired != null) whenExpired.run();
  }

  /** What runs when the notification expires; null for nothing. */
  @NotNull
  public Notification whenExpired(@Nullable Runnable whenExpired) {
    myWhenExpired = whenExpired;
    return this;
  }

  @NotNull
  public Notification setListener(@Nullable NotificationListener listener) {
    // The listener is dropped and never stored, so clicks on links in the content do nothing here;
    // the platform keeps the listener on the notification.
    return this;
  }

  public void notify(@Nullable Project project) {
    Notifications.Bus.notify(this, project);
  }

  @Override
  public String toString() {
    StringBuilder text = new StringBuilder("[").append(myType).append("] ");
    if (!myTitle.isEmpty()) text.append(myTitle).append(": ");
    text.append(StringUtil.removeHtmlTags(myContent));
    if (!myActions.isEmpty()) {
      text.append("  [");
      for (int i = 0; i < myActions.size(); i++) text.append(i > 0 ? ", " : "").append(myActions.get(i).getText());
      text.append("]");
    }
    return text.toString();
  }
}
