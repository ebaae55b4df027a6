// Stand-in for the host platform: a debug session: starts its process, hands it the breakpoints, and keeps the pause the process reports.
package com.intellij.xdebugger.impl;

import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebugSessionListener;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.frame.XSuspendContext;
import com.intellij.xdebugger.impl.breakpoints.XLineBreakpointImpl;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class XDebugSessionImpl implements XDebugSession {
  private final ExecutionEnvironment myEnvironment;
  private final Project myProject;
  private final String mySessionName;
  private final List<XDebugSessionListener> myListeners = new CopyOnWriteArrayList<>();
  private final AtomicBoolean myStopped = new AtomicBoolean();
  private XDebugProcess myProcess;
  private ConsoleView myConsole;
  private RunContentDescriptor myDescriptor;
  private volatile XSuspendContext mySuspendContext;

  public XDebugSessionImpl(@Nullable ExecutionEnvironment environment, @NotNull Project project, @NotNull String sessionName) {
    myEnvironment = environment;
    myProject = project;
    mySessionName = sessionName;
  }

  @Nullable
  public ExecutionEnvironment getExecutionEnvironment() {
    return myEnvironment;
  }

  /** Joins the process: its console and process handler make the run content; then the breakpoints, unless the process asks to wait. */
  public void init(@NotNull XDebugProcess process) {
    myProcess = process;
    myConsole = (ConsoleView)process.createConsole();
    ProcessHandler handler = process.getProcessHandler();
    handler.addProcessListener(new ProcessAdapter() {
      @Override
      public void processTerminated(@NotNull ProcessEvent event) {
        stop();
      }
    });
    myDescriptor = new RunContentDescriptor(myConsole, handler, null, mySessionName);
    myProject.getMessageBus().syncPublisher(XDebuggerManager.TOPIC).processStarted(process);
    if (process.checkCanInitBreakpoints()) initBreakpoints();
    handler.startNotify();
  }

  @NotNull
  @Override
  public RunContentDescriptor getRunContentDescriptor() {
    return myDescriptor;
  }

  /**
   * Does nothing here; the platform rebuilds its debugger views.
   */
  @Override
  public void rebuildViews() {
  }

  @Override
  public void addSessionListener(@NotNull XDebugSessionListener listener) {
    myListeners.add(listener);
  }

  @NotNull
  @Override
  public Project getProject() {
    return myProject;
  }

  @Nullable
  @Override
  public RunProfile getRunProfile() {
    return myEnvironment != null ? myEnvironment.getRunProfile() : null;
  }

  @NotNull
  @Override
  public XDebugProcess getDebugProcess() {
    return myProcess;
  }

  @Nullable
  @Override
  public XSuspendContext getSuspendContext() {
    return mySuspendContext;
  }

  @Override
  public boolean isStopped() {
    return myStopped.get();
  }

  @Override
  public boolean isPaused() {
    return mySuspendContext != null;
  }

  /** Once: the process stops debugging, then its process handler is destroyed. */
  @Override
  public void stop() {
    if (!myStopped.compareAndSet(false, true)) return;
    mySuspendContext = null;
    myProcess.stopAsync().onProcessed(o -> myProcess.getProcessHandler().destroyProcess());
  }

  @Override
  public void initBreakpoints() {
    for (XBreakpointHandler<?> handler : myProcess.getBreakpointHandlers()) {
      for (XLineBreakpointImpl<?> breakpoint : XDebuggerManager.getInstance(myProject).getBreakpointManager().getAllBreakpoints()) {
        if (handler.getBreakpointTypeClass().isInstance(breakpoint.getType())) {
          //noinspection unchecked
          ((XBreakpointHandler<XLineBreakpoint<?>>)handler).registerBreakpoint(breakpoint);
        }
      }
    }
  }

  /** A breakpoint the process could not set is reported in the console with the reason. */
  @Override
  public void updateBreakpointPresentation(@NotNull XLineBreakpoint<?> breakpoint, @Nullable Icon icon, @Nullable String errorMessage) {
    // The icon is ignored and only errors go to the console; the platform updates the breakpoint's
    // gutter icon and tooltip.
    XSourcePosition position = breakpoint.getSourcePosition();
    if (errorMessage != null && position != null) {
      myConsole.print("Invalid breakpoint " + position.getFile().getName() + ":" + (position.getLine() + 1) + ": " + errorMessage + "\n",
                      ConsoleViewContentType.ERROR_OUTPUT);
    }
  }

  @NotNull
  @Override
  public ConsoleView getConsoleView() {
    return myConsole;
  }

  /**
   * Ignored here; the platform enables or disables its pause action.
   */
  @Override
  public void setPauseActionSupported(boolean isSupported) {
  }

  @Override
  public void positionReached(@NotNull XSuspendContext suspendContext) {
    mySuspendContext = suspendContext;
    for (XDebugSessionListener listener : myListeners) {
      listener.sessionPaused();
    }
  }

  @Override
  public boolean breakpointReached(@NotNull XBreakpoint<?> breakpoint, @Nullable String evaluatedLogExpression,
                                   @NotNull XSuspendContext suspendContext) {
    if (evaluatedLogExpression != null) myConsole.print(evaluatedLogExpression + "\n", ConsoleViewContentType.NORMAL_OUTPUT);
    positionReached(suspendContext);
    // Always pauses; the platform returns false when the breakpoint's suspend policy is not to
    // suspend.
    return true;
  }

  @Override
  public void resume() {
    myProcess.resume(leavePause());
  }

  @Override
  public void stepOver(boolean ignoreBreakpoints) {
    // ignoreBreakpoints is ignored; the platform mutes breakpoints for the step when it is true.
    myProcess.startStepOver(leavePause());
  }

  @Override
  public void stepInto() {
    myProcess.startStepInto(leavePause());
  }

  @Override
  public void stepOut() {
    myProcess.startStepOut(leavePause());
  }

  @Nullable
  private XSuspendContext leavePause() {
    XSuspendContext context = mySuspendContext;
    mySuspendContext = null;
    return context;
  }
}
