package com.selradex.execution;

import com.selradex.GoEnvironmentUtil;
import com.selradex.dlv.DlvDebugProcess;
import com.selradex.dlv.DlvDisconnectOption;
import com.selradex.dlv.DlvRemoteVmConnection;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Platform;
import com.intellij.execution.configurations.ParametersList;
import com.intellij.execution.target.TargetEnvironmentFactory;
import com.intellij.execution.target.local.LocalTargetEnvironmentFactory;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.util.EnvironmentUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugProcessStarter;
import com.intellij.xdebugger.XDebugSession;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers of running and debugging Go programs.
 */
public final class GoRunUtil {
  private GoRunUtil() {
  }

  /**
   * The Delve executable debugging runs with: the "dlv.path" system property when set, else the
   * dlv found on PATH, else dlv in $HOME/go/bin (where `go install` puts it); the last candidate
   * is returned even when it does not exist.
   */
  @NotNull
  public static File dlv() {
    String explicit = System.getProperty("dlv.path");
    if (explicit != null && !explicit.isEmpty()) return new File(explicit);
    String name = GoEnvironmentUtil.getBinaryFileNameForPath("dlv");
    String path = EnvironmentUtil.getValue("PATH");
    if (path != null) {
      for (String dir : path.split(File.pathSeparator)) {
        File candidate = new File(dir, name);
        if (!dir.isEmpty() && candidate.isFile() && candidate.canExecute()) return candidate;
      }
    }
    return new File(new File(System.getProperty("user.home"), "go/bin"), name);
  }

  /** The GOOS of this machine, as the go tool names it. */
  @NotNull
  public static String getLocalTargetPlatform() {
    if (SystemInfo.isWindows) return "windows";
    if (SystemInfo.isMac) return "darwin";
    return "linux";
  }

  /** The GOOS of the target the factory makes: this machine's for a local one or none. */
  @Nullable
  public static String getTargetPlatform(@Nullable TargetEnvironmentFactory targetEnvironmentFactory) {
    if (targetEnvironmentFactory == null || targetEnvironmentFactory instanceof LocalTargetEnvironmentFactory) {
      return getLocalTargetPlatform();
    }
    return targetEnvironmentFactory.getTargetPlatform().getPlatform() == Platform.WINDOWS ? "windows" : "linux";
  }

  /** The GOOS the configuration's environment sets, or null. */
  @Nullable
  public static String getRunConfigurationGOOS(@NotNull GoRunConfigurationBase<?> configuration) {
    return configuration.getCustomEnvironment().get("GOOS");
  }

  /** The parameters without -i (install the dependencies), which a full rebuild makes useless. */
  @NotNull
  public static String filterOutInstallParameter(@NotNull ParametersList parametersList) {
    ParametersList result = new ParametersList();
    List<String> parameters = new ArrayList<>(parametersList.getList());
    parameters.remove("-i");
    result.addAll(parameters.toArray(new String[0]));
    return result.getParametersString();
  }

  /** The first parameter of the string (split as ParametersList splits it, quotes grouping) that matches, or null. */
  @Nullable
  public static String findParam(@Nullable String params, @NotNull Predicate<String> condition) {
    return params != null ? ContainerUtil.find(ParametersList.parse(params), condition::test) : null;
  }

  /**
   * The Delve debug process of a session connected to the Delve at the address; on disconnect the program is left
   * running.
   */
  @NotNull
  public static XDebugProcess createDlvDebugProcess(@NotNull XDebugSession session, @Nullable ExecutionResult executionResult,
                                                    @NotNull InetSocketAddress socketAddress, boolean remote, boolean readOnly) {
    return createDlvDebugProcess(session, executionResult, socketAddress, DlvDisconnectOption.LEAVE_RUNNING, remote);
  }

  /** Without an address the process is left unconnected. */
  @NotNull
  private static DlvDebugProcess createDlvDebugProcess(@NotNull XDebugSession session, @Nullable ExecutionResult executionResult,
                                                       @Nullable InetSocketAddress socketAddress,
                                                       @NotNull DlvDisconnectOption disconnectOption, boolean remote) {
    DlvDebugProcess process = new DlvDebugProcess(session, new DlvRemoteVmConnection(disconnectOption), executionResult, remote);
    if (socketAddress != null) process.connect(socketAddress);
    return process;
  }

  /** A port of the loopback address that is free now (Delve is told to listen on it). */
  public static int findFreePort() throws ExecutionException {
    try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
      return socket.getLocalPort();
    }
    catch (IOException e) {
      throw new ExecutionException("Cannot find a free port", e);
    }
  }

  /** The starter of a session with the Delve that listens on the local port; stopping it leaves the debuggee running. */
  @NotNull
  public static XDebugProcessStarter createDelveXDebugStarter(int port, @Nullable ExecutionResult executionResult, boolean remote) {
    return createDelveXDebugStarter(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), executionResult,
                                    DlvDisconnectOption.LEAVE_RUNNING, remote);
  }

  /** Starts the Delve debug process of a session, connected to the headless Delve at the address. */
  @NotNull
  public static XDebugProcessStarter createDelveXDebugStarter(@Nullable InetSocketAddress socketAddress,
                                                              @Nullable ExecutionResult executionResult,
                                                              @NotNull DlvDisconnectOption disconnectOption,
                                                              boolean remote) {
    return new XDebugProcessStarter() {
      @NotNull
      @Override
      public Object start(@NotNull XDebugSession session) {
        return createDlvDebugProcess(session, executionResult, socketAddress, disconnectOption, remote);
      }
    };
  }
}
