/*
 * Holds the settings shared by Go run configurations and turns them into a running state. getState
 * checks that a module is chosen and hands it, with the environment, to the subclass's
 * newRunningState. The constructor fills in a missing module with the default one and points the
 * working directory at the project's base path. The -o value in the go tool parameters is exposed
 * so callers can use it as the output file.
 */
package com.selradex.execution;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ModuleBasedConfiguration;
import com.intellij.execution.configurations.ParametersList;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the Go run configurations: the module, working directory, go tool parameters, program
 * parameters, environment and output directory; the running state comes from the subclass.
 */
public abstract class GoRunConfigurationBase<RunningState extends GoRunningState<?>>
  extends ModuleBasedConfiguration<GoModuleBasedConfiguration, RunningState> {
  @NotNull private String myWorkingDirectory = "";
  @NotNull private String myGoToolParams = "";
  @NotNull private String myParams = "";
  @NotNull private String myOutputDirectory = "";
  @NotNull private Map<String, String> myCustomEnvironment = new HashMap<>();
  private boolean myPassParentEnvironment = true;
  private boolean myUseCustomBuildTags = true;

  protected GoRunConfigurationBase(@NotNull String name, @NotNull GoModuleBasedConfiguration configurationModule,
                                   @NotNull ConfigurationFactory factory) {
    super(name, configurationModule, factory);
    Project project = configurationModule.getProject();
    if (configurationModule.getModule() == null) configurationModule.setModule(getDefaultModule());
    // A project without a base path leaves the working directory empty rather than null, and this
    // overrides the field's initial value.
    myWorkingDirectory = StringUtil.notNullize(project.getBasePath());
  }

  @NotNull
  protected abstract RunningState newRunningState(@NotNull ExecutionEnvironment env, @NotNull Module module);

  @Nullable
  @Override
  public RunningState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment environment) throws ExecutionException {
    Module module = getConfigurationModule().getModule();
    // The run stops here, before newRunningState is called, so subclasses can rely on receiving a
    // non-null module.
    if (module == null) throw new ExecutionException("No module is chosen for " + getName());
    return newRunningState(environment, module);
  }

  /** Whether the state builds a binary first. */
  public boolean isBuildable() {
    return true;
  }

  /** Whether the built binary is run afterwards. */
  public boolean isRunnable() {
    return true;
  }

  @NotNull
  public String getWorkingDirectory() {
    return myWorkingDirectory;
  }

  @NotNull
  public String getWorkingDirectoryUrl() {
    // Converts the plain path to a file URL, which is the form GoConsoleFilter takes for its
    // working directory and turns back into a path.
    return VfsUtilCore.pathToUrl(myWorkingDirectory);
  }

  public void setWorkingDirectory(@NotNull String workingDirectory) {
    myWorkingDirectory = workingDirectory;
  }

  @NotNull
  public String getGoToolParams() {
    return myGoToolParams;
  }

  @NotNull
  public String getParams() {
    return myParams;
  }

  public void setParams(@NotNull String params) {
    myParams = params;
  }

  @NotNull
  public String getOutputDirectory() {
    return myOutputDirectory;
  }

  @NotNull
  public Map<String, String> getCustomEnvironment() {
    // The map itself is returned, not a copy, so callers that edit it change this configuration's
    // environment.
    return myCustomEnvironment;
  }

  public boolean isPassParentEnvironment() {
    return myPassParentEnvironment;
  }

  public boolean isUseCustomBuildTags() {
    return myUseCustomBuildTags;
  }

  /** The value of the -o flag in the go tool parameters, or null. */
  @Nullable
  public String getOverriddenOutputFileParameter() {
    // parse splits the text the way a command line is split and honors quotes. For the text -v -o
    // "out dir/app" it gives -v, -o and out dir/app, so the result is out dir/app. Only the first
    // -o counts; an -o at the end with no value, or the joined form -o=app, gives null.
    List<String> params = ParametersList.parse(myGoToolParams);
    int index = params.indexOf("-o");
    return index >= 0 && index + 1 < params.size() ? params.get(index + 1) : null;
  }

  @Nullable
  public String getOverriddenOutputFile() {
    // Returns the parameter as written; no path is resolved at this level.
    return getOverriddenOutputFileParameter();
  }
}
