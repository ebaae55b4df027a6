// Stand-in for the host platform: the old-style component life cycle.
package com.intellij.openapi.components;

import org.jetbrains.annotations.NotNull;

public interface BaseComponent {
  default void initComponent() {
  }

  default void disposeComponent() {
  }

  @NotNull
  default String getComponentName() {
    return getClass().getName();
  }
}
