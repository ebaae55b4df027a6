// Stand-in for the host platform: a listener of roots changes of a project.
package com.intellij.openapi.roots;

import java.util.EventListener;

import org.jetbrains.annotations.NotNull;

public interface ModuleRootListener extends EventListener {
  default void beforeRootsChange(@NotNull ModuleRootEvent event) {
  }

  default void rootsChanged(@NotNull ModuleRootEvent event) {
  }
}
