// Stand-in for the host platform: the debugger side of a debug session (stepping, breakpoints, evaluation).
package com.intellij.xdebugger;

import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ExecutionConsole;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;
import com.intellij.xdebugger.frame.XSuspendContext;
import com.intellij.xdebugger.stepping.XSmartStepIntoHandler;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

import javax.swing.event.HyperlinkListener;

public abstract class XDebugProcess {
  private final XDebugSession mySession;
  private ProcessHandler myProcessHandler;

  protected XDebugProcess(@NotNull XDebugSession session) {
    mySession = session;
  }

  @NotNull
  public XDebugSession getSession() {
    return mySession;
  }

  @NotNull
  public final synchronized ProcessHandler getProcessHandler() {
    if (myProcessHandler == null) myProcessHandler = doGetProcessHandler();
    return myProcessHandler;
  }

  @NotNull
  protected ProcessHandler doGetProcessHandler() {
    return new DefaultDebugProcessHandler();
  }

  @NotNull
  public abstract XDebuggerEditorsProvider getEditorsProvider();

  public XBreakpointHandler<?> @NotNull [] getBreakpointHandlers() {
    return XBreakpointHandler.EMPTY_ARRAY;
  }

  public void startStepOver(@Nullable XSuspendContext context) {
  }

  public void startStepInto(@Nullable XSuspendContext context) {
  }

  public void startStepOut(@Nullable XSuspendContext context) {
  }

  public void resume(@Nullable XSuspendContext context) {
  }

  public void startPausing() {
  }

  public void runToPosition(@NotNull XSourcePosition position, @Nullable XSuspendContext context) {
  }

  /** Ends the debugging; the session destroys its process handler once this settles. */
  @NotNull
  public Promise<Object> stopAsync() {
    return Promises.resolvedPromise();
  }

  @NotNull
  public ExecutionConsole createConsole() {
    return new ConsoleViewImpl(mySession.getProject(), true);
  }

  /** False when the process asks the session to register the breakpoints itself, once it can take them. */
  public boolean checkCanInitBreakpoints() {
    return true;
  }

  public String getCurrentStateMessage() {
    // The texts are fixed English words in this stub; the platform reads its state messages from
    // its message bundle.
    return mySession.isStopped() ? "Disconnected" : mySession.isPaused() ? "Paused" : "Running";
  }

  @Nullable
  public HyperlinkListener getCurrentStateHyperlinkListener() {
    return null;
  }

  @Nullable
  public XSmartStepIntoHandler<?> getSmartStepIntoHandler() {
    return null;
  }

  public boolean isLibraryFrameFilterSupported() {
    return false;
  }

  /** Adds the process's own actions to the debugger tool window's toolbars. */
  public void registerAdditionalActions(@NotNull DefaultActionGroup leftToolbar, @NotNull DefaultActionGroup topToolbar,
                                        @NotNull DefaultActionGroup settings) {
  }
}
