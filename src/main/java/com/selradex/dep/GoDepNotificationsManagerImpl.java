/*
 * Keeps at most one IDE notification per dep project root and per notification type (out of sync
 * or Gopkg.toml modified), creating it on demand and expiring it on request. All state is a map
 * from root to a holder with one slot per type, and every public method locks the manager so the
 * map and slots change together. Each notification links back to its root and offers a "Run dep
 * ensure" action that then clears all notifications for that root. If a notification expires on
 * its own, its expiry callback calls removeNotification to empty the slot.
 */
package com.selradex.dep;

import com.selradex.tools.GoToolsUtil;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationListener;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.Map;
import java.util.Set;

import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoDepNotificationsManagerImpl implements GoDepNotificationsManager {
  @NotNull private static final String NAVIGATE_LINK_NAME = "navigate";
  @NotNull private final Project myProject;
  /**
   * Holders are created lazily and stay in the map until the root is removed, retained away or the
   * manager is disposed, even when both slots are empty.
   */
  @NotNull private final Map<VirtualFile, DepNotifications> myNotifications = ContainerUtil.newHashMap();

  public GoDepNotificationsManagerImpl(@NotNull Project project) {
    myProject = project;
  }

  @Override
  public synchronized void showNotification(@NotNull VirtualFile depProjectRoot, @NotNull DepNotificationType type) {
    // Creates the holder on the first notification for this root.
    if (!myNotifications.containsKey(depProjectRoot)) {
      myNotifications.put(depProjectRoot, new DepNotifications());
    }
    DepNotifications notifications = myNotifications.get(depProjectRoot);
    Notification notification = notifications.get(type);
    // A live notification of this type is never shown twice; an expired one in the slot is
    // replaced by a fresh one.
    if (notification != null && !notification.isExpired()) {
      return;
    }
    notification = createNotification(depProjectRoot, type);
    // The notification is stored only after notify has been called on it.
    notification.notify(myProject);
    notifications.put(type, notification);
  }

  @Override
  public synchronized void removeNotification(@NotNull VirtualFile depProjectRoot, @NotNull DepNotificationType type) {
    DepNotifications notifications = myNotifications.get(depProjectRoot);
    // Unknown roots and empty slots make this a no-op.
    Notification notification = notifications != null ? notifications.get(type) : null;
    if (notification != null) {
      // The expiry callback is reset before expiring, and the slot is then emptied here directly.
      expire(notification);
      notifications.remove(type);
    }
  }

  @Override
  public synchronized void removeAllNotifications(@NotNull VirtualFile depProjectRoot) {
    // Removing from the map first means a second call finds nothing and does nothing.
    DepNotifications notifications = myNotifications.remove(depProjectRoot);
    if (notifications != null) {
      notifications.expireAll();
    }
  }

  @Override
  public synchronized void retainAllNotifications(@NotNull Set<VirtualFile> depProjectRoots) {
    // Every root not in the given set loses its notifications and its entry; for example with
    // roots {a, b} and the set {a}, b's notifications expire and b is dropped while a is
    // untouched.
    ContainerUtil.filter(myNotifications, key -> !depProjectRoots.contains(key)).forEach((path, notifications) -> {
      notifications.expireAll();
      myNotifications.remove(path);
    });
  }

  @NotNull
  private Notification createNotification(@NotNull VirtualFile depProjectRoot, @NotNull DepNotificationType type) {
    // Only the two known types get a message; any other type throws.
    if (type == DepNotificationType.OUT_OF_SYNC) {
      String message = String.format("Dep project <a href='%s'>%s</a> is out of sync.", NAVIGATE_LINK_NAME, depProjectRoot.getName());
      return createNotification(depProjectRoot, message, DepNotificationType.OUT_OF_SYNC);
    }
    if (type == DepNotificationType.TOML_MODIFIED) {
      String message = String.format("Gopkg.toml of <a href='%s'>%s</a> is modified.", NAVIGATE_LINK_NAME, depProjectRoot.getName());
      return createNotification(depProjectRoot, message, DepNotificationType.TOML_MODIFIED);
    }
    throw new IllegalArgumentException("Unexpected dep notification type: " + type);
  }

  /**
   * Builds a sticky information notification whose single link is named by NAVIGATE_LINK_NAME. Its
   * expiry callback removes it from this type's slot so a later showNotification creates a new
   * one.
   */
  private Notification createNotification(@NotNull VirtualFile projectRoot,
                                          @NotNull String message,
                                          @NotNull DepNotificationType type) {
    return GoToolsUtil.STICKY_NOTIFICATIONS_GROUP.createNotification("Dep Integration", message, NotificationType.INFORMATION, new NotificationListener.Adapter() {
      @Override
      protected void hyperlinkActivated(@NotNull Notification notification, @NotNull HyperlinkEvent event) {
        // Clicks that arrive after the project is disposed are ignored.
        if (myProject.isDisposed()) return;
        if (NAVIGATE_LINK_NAME.equals(event.getDescription())) {
          // Opens the project root at offset 0 and requests focus.
          new OpenFileDescriptor(myProject, projectRoot, 0).navigate(true);
        }
      }
    }).addAction(new NotificationAction("Run dep ensure") {
      @Override
      public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
        GoDepUtil.depEnsure(myProject, projectRoot);
        // Runs after dep ensure has been started and clears both types for the root, not only the
        // clicked one.
        removeAllNotifications(projectRoot);
      }
    }).whenExpired(() -> removeNotification(projectRoot, type));
  }

  @Override
  public synchronized void dispose() {
    // Expires every notification before clearing, so none remain on screen for a disposed manager.
    myNotifications.forEach((path, notifications) -> notifications.expireAll());
    myNotifications.clear();
  }

  private static void expire(@NotNull Notification notification) {
    // Passes null to whenExpired before expiring, so the removeNotification callback set in
    // createNotification is replaced.
    notification.whenExpired(null);
    notification.expire();
  }

  /**
   * One nullable slot per notification type; null means nothing is shown for that type.
   */
  private static class DepNotifications {
    private Notification myOutOfSync;
    private Notification myTomlModified;

    @Nullable
    public Notification get(@NotNull DepNotificationType type) {
      if (type == DepNotificationType.OUT_OF_SYNC) return myOutOfSync;
      if (type == DepNotificationType.TOML_MODIFIED) return myTomlModified;
      throw new IllegalArgumentException("Unexpected dep notification type: " + type);
    }

    public void put(@NotNull DepNotificationType type, @NotNull Notification notification) {
      if (type == DepNotificationType.OUT_OF_SYNC) {
        myOutOfSync = notification;
      }
      else if (type == DepNotificationType.TOML_MODIFIED) {
        myTomlModified = notification;
      }
      else {
        throw new IllegalArgumentException("Unexpected dep notification type: " + type);
      }
    }

    public void remove(@NotNull DepNotificationType type) {
      if (type == DepNotificationType.OUT_OF_SYNC) {
        myOutOfSync = null;
      }
      else if (type == DepNotificationType.TOML_MODIFIED) {
        myTomlModified = null;
      }
      else {
        throw new IllegalArgumentException("Unexpected dep notification type: " + type);
      }
    }

    /**
     * The fields keep their expired notifications; callers drop the whole holder afterwards.
     */
    public void expireAll() {
      if (myOutOfSync != null) expire(myOutOfSync);
      if (myTomlModified != null) expire(myTomlModified);
    }
  }
}
