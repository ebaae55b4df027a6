// Stand-in for the host's file-watchers plug-in: the options of one file watcher.
package com.intellij.plugins.watcher.model;

import com.intellij.execution.configuration.EnvironmentVariablesData;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TaskOptions {
  public enum ExitCodeBehavior {ALWAYS, ERROR, NEVER}

  private String myName = "";
  private String myDescription = "";
  private String myProgram = "";
  private String myArguments = "";
  private String myOutput = "";
  private String myFileExtension = "";
  private String myScopeName = "";
  private boolean myImmediateSync = true;
  private boolean myRunOnExternalChanges = true;
  private ExitCodeBehavior myExitCodeBehavior = ExitCodeBehavior.ERROR;
  private EnvironmentVariablesData myEnvData = EnvironmentVariablesData.DEFAULT;

  public String getName() {
    return myName;
  }

  public void setName(String name) {
    myName = name;
  }

  public String getDescription() {
    return myDescription;
  }

  public void setDescription(String description) {
    myDescription = description;
  }

  public String getProgram() {
    return myProgram;
  }

  public void setProgram(String program) {
    myProgram = program;
  }

  public String getArguments() {
    return myArguments;
  }

  public void setArguments(String arguments) {
    myArguments = arguments;
  }

  public String getOutput() {
    return myOutput;
  }

  public void setOutput(String output) {
    myOutput = output;
  }

  public String getFileExtension() {
    return myFileExtension;
  }

  public void setFileExtension(String fileExtension) {
    myFileExtension = fileExtension;
  }

  public String getScopeName() {
    return myScopeName;
  }

  public void setScopeName(String scopeName) {
    myScopeName = scopeName;
  }

  public boolean isImmediateSync() {
    return myImmediateSync;
  }

  public void setImmediateSync(boolean immediateSync) {
    myImmediateSync = immediateSync;
  }

  public boolean isRunOnExternalChanges() {
    return myRunOnExternalChanges;
  }

  public void setRunOnExternalChanges(boolean runOnExternalChanges) {
    myRunOnExternalChanges = runOnExternalChanges;
  }

  public ExitCodeBehavior getExitCodeBehavior() {
    return myExitCodeBehavior;
  }

  public void setExitCodeBehavior(ExitCodeBehavior exitCodeBehavior) {
    myExitCodeBehavior = exitCodeBehavior;
  }

  @NotNull
  public EnvironmentVariablesData getEnvData() {
    return myEnvData;
  }

  public void setEnvData(@Nullable EnvironmentVariablesData envData) {
    myEnvData = envData != null ? envData : EnvironmentVariablesData.DEFAULT;
  }
}
