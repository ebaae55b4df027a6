// Stand-in for the host platform: a running debug session: its process, the pause it stands at, and the run content it is shown in.
package com.intellij.xdebugger;

import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.frame.XSuspendContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public interface XDebugSession {
  @NotNull
  RunContentDescriptor getRunContentDescriptor();

  /** Builds the frames, variables and watches views again from the process. */
  void rebuildViews();

  void addSessionListener(@NotNull XDebugSessionListener listener);

  @NotNull
  Project getProject();

  @Nullable
  RunProfile getRunProfile();

  @NotNull
  XDebugProcess getDebugProcess();

  @Nullable
  XSuspendContext getSuspendContext();

  boolean isStopped();

  boolean isPaused();

  void stop();

  /** Hands every breakpoint of the project to the process's handler of its type. */
  void initBreakpoints();

  void updateBreakpointPresentation(@NotNull XLineBreakpoint<?> breakpoint, @Nullable Icon icon, @Nullable String errorMessage);

  @NotNull
  ConsoleView getConsoleView();

  void setPauseActionSupported(boolean isSupported);

  /** The process stopped (a step ended, a pause): the views show the context. */
  void positionReached(@NotNull XSuspendContext suspendContext);

  /** The process stopped at the breakpoint; the log expression's value, if any, is printed. False: the process goes on. */
  boolean breakpointReached(@NotNull XBreakpoint<?> breakpoint, @Nullable String evaluatedLogExpression, @NotNull XSuspendContext suspendContext);

  void resume();

  void stepOver(boolean ignoreBreakpoints);

  void stepInto();

  void stepOut();
}
