// Stand-in for the host platform: the old-style component life cycle.
package com.intellij.openapi.components;

public interface BaseComponent {
  default void initComponent() {
  }

  default void disposeComponent() {
  }
}
