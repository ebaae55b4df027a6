// Stand-in for the host's debugger connection: debugs a remote debug configuration: a debug session connected to its address.
package org.jetbrains.debugger;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.xdebugger.XDebugProcessStarter;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import org.jetbrains.annotations.NotNull;

public class RemoteDebugRunner implements ProgramRunner<RunnerSettings> {
  @NotNull
  @Override
  public String getRunnerId() {
    return "RemoteDebugRunner";
  }

  @Override
  public boolean canRun(@NotNull String executorId, @NotNull RunProfile profile) {
    return DefaultDebugExecutor.EXECUTOR_ID.equals(executorId) && profile instanceof RemoteDebugConfiguration;
  }

  @Override
  public void execute(@NotNull ExecutionEnvironment environment) throws ExecutionException {
    RemoteDebugConfiguration configuration = (RemoteDebugConfiguration)environment.getRunProfile();
    XDebugSession session = XDebuggerManager.getInstance(environment.getProject()).startSession(environment, new XDebugProcessStarter() {
      @NotNull
      @Override
      public Object start(@NotNull XDebugSession session) throws ExecutionException {
        return configuration.createDebugProcess(configuration.getSocketAddress(), session, null, environment);
      }
    });
    if (environment.getCallback() != null) environment.getCallback().processStarted(session.getRunContentDescriptor());
  }
}
