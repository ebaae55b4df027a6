// Stand-in for the host platform: a process running on the machine: pid, command line, executable, arguments.
package com.intellij.execution.process;

import org.jetbrains.annotations.NotNull;

public final class ProcessInfo {
  private final int myPid;
  private final String myCommandLine;
  private final String myExecutableName;
  private final String myArgs;

  public ProcessInfo(int pid, @NotNull String commandLine, @NotNull String executableName, @NotNull String args) {
    myPid = pid;
    myCommandLine = commandLine;
    myExecutableName = executableName;
    myArgs = args;
  }

  public int getPid() {
    return myPid;
  }

  @NotNull
  public String getCommandLine() {
    return myCommandLine;
  }

  @NotNull
  public String getExecutableDisplayName() {
    return myExecutableName;
  }

  @NotNull
  public String getArgs() {
    return myArgs;
  }
}
