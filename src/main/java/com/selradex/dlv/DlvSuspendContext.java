package com.selradex.dlv;

import com.selradex.dlv.protocol.DlvApi;
import com.selradex.i18n.GoBundle;
import com.intellij.xdebugger.frame.XExecutionStack;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XSuspendContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A stop of the program under Delve: the stack of the goroutine whose thread stopped.
 */
public class DlvSuspendContext extends XSuspendContext {
  @Nullable private final DlvExecutionStack myActiveStack;

  DlvSuspendContext(@NotNull DlvDebugProcess process, @NotNull DlvApi.DebuggerState state) {
    DlvApi.Thread thread = state.currentThread;
    myActiveStack = thread != null ? new DlvExecutionStack(process, thread) : null;
  }

  @Nullable
  @Override
  public XExecutionStack getActiveExecutionStack() {
    return myActiveStack;
  }

  /**
   * The stack of one goroutine. Its top frame is where its thread stopped, with the return values of a call just
   * stepped out of.
   */
  private static final class DlvExecutionStack extends XExecutionStack {
    private final DlvStackFrame myTopFrame;

    private DlvExecutionStack(@NotNull DlvDebugProcess process, @NotNull DlvApi.Thread thread) {
      super(GoBundle.message("go.debugger.goroutine") + " " + thread.goroutineID + (thread.function != null ? " " + thread.function.name : ""));
      DlvApi.Location location = new DlvApi.Location();
      location.file = thread.file;
      location.line = thread.line;
      location.function = thread.function;
      myTopFrame = new DlvStackFrame(process, location, thread.goroutineID, 0, thread.ReturnValues, true);
    }

    @NotNull
    @Override
    public XStackFrame getTopFrame() {
      return myTopFrame;
    }
  }
}
