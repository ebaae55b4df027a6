// Stand-in for the host platform: the topics of project structure changes.
package com.intellij;

import com.intellij.openapi.project.ModuleListener;
import com.intellij.openapi.roots.ModuleRootListener;
import com.intellij.util.messages.Topic;

public final class ProjectTopics {
  public static final Topic<ModuleRootListener> PROJECT_ROOTS = new Topic<>("project root changes", ModuleRootListener.class);
  public static final Topic<ModuleListener> MODULES = new Topic<>("modules added or removed from project", ModuleListener.class);

  private ProjectTopics() {
  }
}
