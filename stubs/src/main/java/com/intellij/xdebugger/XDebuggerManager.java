// Stand-in for the host platform: the debug sessions open in a project and its breakpoints; starting a session runs its process.
package com.intellij.xdebugger;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.util.messages.Topic;
import com.intellij.xdebugger.breakpoints.XBreakpointManager;
import com.intellij.xdebugger.impl.XDebugSessionImpl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XDebuggerManager {
  public static final Topic<XDebuggerManagerListener> TOPIC = new Topic<>("XDebuggerManager", XDebuggerManagerListener.class);
  private final List<XDebugSession> mySessions = new CopyOnWriteArrayList<>();
  private final XBreakpointManager myBreakpointManager = new XBreakpointManager();
  private final Project myProject;

  public XDebuggerManager(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public static XDebuggerManager getInstance(@NotNull Project project) {
    return project.getService(XDebuggerManager.class);
  }

  @NotNull
  public XDebugSession[] getDebugSessions() {
    return mySessions.toArray(new XDebugSession[0]);
  }

  /** The last started session that has not stopped. */
  @Nullable
  public XDebugSession getCurrentSession() {
    // Picks the last started unstopped session; the platform returns the session selected in its
    // debugger UI.
    for (int i = mySessions.size() - 1; i >= 0; i--) {
      if (!mySessions.get(i).isStopped()) return mySessions.get(i);
    }
    return null;
  }

  @NotNull
  public XBreakpointManager getBreakpointManager() {
    return myBreakpointManager;
  }

  @NotNull
  public XDebugSession startSession(@NotNull ExecutionEnvironment environment, @NotNull XDebugProcessStarter starter)
    throws ExecutionException {
    return start(new XDebugSessionImpl(environment, myProject, environment.getRunProfile().getName()), starter);
  }

  @NotNull
  public XDebugSession startSessionAndShowTab(@NotNull String sessionName, @Nullable RunContentDescriptor contentToReuse,
                                              @NotNull XDebugProcessStarter starter) throws ExecutionException {
    // contentToReuse is ignored and no tab opens, unlike the platform.
    return start(new XDebugSessionImpl(null, myProject, sessionName), starter);
  }

  @NotNull
  private XDebugSession start(@NotNull XDebugSessionImpl session, @NotNull XDebugProcessStarter starter) throws ExecutionException {
    XDebugProcess process = (XDebugProcess)starter.start(session);
    // Stopped sessions are never removed here, unlike the platform.
    mySessions.add(session);
    session.init(process);
    return session;
  }
}
