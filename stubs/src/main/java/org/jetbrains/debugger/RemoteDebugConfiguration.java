// Stand-in for the host's debugger connection: a run configuration that debugs a program listening at a host and port.
package org.jetbrains.debugger;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.net.InetSocketAddress;

public abstract class RemoteDebugConfiguration extends RunConfigurationBase<Object> {
  @Nullable private String myHost;
  private int myPort;

  protected RemoteDebugConfiguration(@NotNull Project project, @NotNull ConfigurationFactory factory, @Nullable String name, int defaultPort) {
    super(project, factory, name);
    myPort = defaultPort;
  }

  @Nullable
  public String getHost() {
    return myHost;
  }

  public void setHost(@Nullable String host) {
    myHost = host;
  }

  public int getPort() {
    return myPort;
  }

  public void setPort(int port) {
    myPort = port;
  }

  @NotNull
  public abstract SettingsEditor<? extends RunConfiguration> getConfigurationEditor();

  /** The debug process of a session connected to the address. */
  @NotNull
  public abstract XDebugProcess createDebugProcess(@NotNull InetSocketAddress socketAddress, @NotNull XDebugSession session,
                                                   @Nullable ExecutionResult executionResult, @NotNull ExecutionEnvironment environment)
    throws ExecutionException;

  /** Nothing is started: the program already listens; the runner connects a debug session to it. */
  @Nullable
  @Override
  public RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment environment) {
    return (e, runner) -> null;
  }

  @NotNull
  public InetSocketAddress getSocketAddress() {
    return new InetSocketAddress(myHost == null || myHost.isEmpty() ? "localhost" : myHost, myPort);
  }
}
