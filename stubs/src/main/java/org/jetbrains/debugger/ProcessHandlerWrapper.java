// Stand-in for the host's debugger connection: the process handler of a debug session that runs a process: it ends with the
// process, and destroying it stops the debugging first.
package org.jetbrains.debugger;

import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.xdebugger.XDebugProcess;
import org.jetbrains.annotations.NotNull;

import java.io.OutputStream;

public class ProcessHandlerWrapper extends ProcessHandler {
  private final XDebugProcess myDebugProcess;
  private final ProcessHandler myHandler;

  public ProcessHandlerWrapper(@NotNull XDebugProcess debugProcess, @NotNull ProcessHandler handler) {
    myDebugProcess = debugProcess;
    myHandler = handler;
    handler.addProcessListener(new ProcessAdapter() {
      @Override
      public void processTerminated(@NotNull ProcessEvent event) {
        notifyProcessTerminated(event.getExitCode());
      }
    });
  }

  @Override
  protected void destroyProcessImpl() {
    myDebugProcess.stopAsync().onProcessed(o -> myHandler.destroyProcess());
  }

  @Override
  public OutputStream getProcessInput() {
    return myHandler.getProcessInput();
  }
}
