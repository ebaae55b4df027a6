// Stand-in for the host platform: an old-style component created when a project opens (plugin.xml <project-components>).
package com.intellij.openapi.components;

public interface ProjectComponent extends BaseComponent {
  default void projectOpened() {
  }

  default void projectClosed() {
  }
}
