package com.selradex.dep;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The notifications about the dep projects of one module, at most one of each type per dep project root.
 */
public interface GoDepNotificationsManager extends Disposable {
  void showNotification(@NotNull VirtualFile depProjectRoot, @NotNull DepNotificationType type);

  void removeNotification(@NotNull VirtualFile depProjectRoot, @NotNull DepNotificationType type);

  void removeAllNotifications(@NotNull VirtualFile depProjectRoot);

  /** Removes the notifications of every root not in the set. */
  void retainAllNotifications(@NotNull Set<VirtualFile> depProjectRoots);

  enum DepNotificationType {
    /** The project's imports or Gopkg.lock need {@code dep ensure}. */
    OUT_OF_SYNC,
    /** Gopkg.toml was edited. */
    TOML_MODIFIED
  }
}
