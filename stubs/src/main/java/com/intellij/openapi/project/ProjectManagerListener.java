// Stand-in for the host platform: a listener of projects being opened and closed.
package com.intellij.openapi.project;

import org.jetbrains.annotations.NotNull;

import java.util.EventListener;

public interface ProjectManagerListener extends EventListener {
  default void projectOpened(@NotNull Project project) {
  }

  default void projectClosing(@NotNull Project project) {
  }

  default void projectClosed(@NotNull Project project) {
  }
}
