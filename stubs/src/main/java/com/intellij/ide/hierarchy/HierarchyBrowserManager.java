// Stand-in for the host platform: the per-project hierarchy settings (the scope last chosen, alphabetical sorting).
package com.intellij.ide.hierarchy;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

import java.util.Map;
import java.util.WeakHashMap;

public final class HierarchyBrowserManager {
  private static final Map<Project, State> ourStates = new WeakHashMap<>();

  private HierarchyBrowserManager() {
  }

  public static class State {
    public boolean IS_AUTOSCROLL_TO_SOURCE;
    public boolean SORT_ALPHABETICALLY;
    public boolean HIDE_CLASSES_WHERE_METHOD_NOT_IMPLEMENTED;
    public String SCOPE;
    public String EXPORTER_TO_TEXT_FILE_PATH;
  }

  @NotNull
  public static State getSettings(@NotNull Project project) {
    synchronized (ourStates) {
      return ourStates.computeIfAbsent(project, p -> new State());
    }
  }
}
