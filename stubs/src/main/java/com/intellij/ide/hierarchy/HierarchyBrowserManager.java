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
    public boolean SORT_ALPHABETICALLY;
    public String SCOPE;
  }

  @NotNull
  public static State getSettings(@NotNull Project project) {
    synchronized (ourStates) {
      return ourStates.computeIfAbsent(project, p -> new State());
    }
  }
}
