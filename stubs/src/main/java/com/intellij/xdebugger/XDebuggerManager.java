// Stand-in for the host platform: the debug sessions open in a project.
package com.intellij.xdebugger;

import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

public class XDebuggerManager {
  private final List<XDebugSession> mySessions = new CopyOnWriteArrayList<>();

  @NotNull
  public static XDebuggerManager getInstance(@NotNull Project project) {
    return project.getService(XDebuggerManager.class);
  }

  @NotNull
  public XDebugSession[] getDebugSessions() {
    return mySessions.toArray(new XDebugSession[0]);
  }
}
