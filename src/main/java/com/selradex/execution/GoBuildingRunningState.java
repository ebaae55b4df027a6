/*
 * Compiles a Go target and then runs or debugs the resulting binary; subclasses supply the build
 * executor, working directory and target. Callers set the output path, compilation exit code,
 * debug port and history listener through the setters before the process starts. startProcess
 * launches the binary only after a successful build, and otherwise returns a placeholder handler
 * that reports the build's exit code. In debug mode the binary is started under Delve on
 * myDebugPort, and getDebugClientAddress gives the loopback address on that same port. When the
 * process ends, a failed build raises notifications and, unless an output location is configured,
 * the binary is deleted.
 */
package com.selradex.execution;

import com.selradex.GoConstants;
import com.selradex.dlv.DlvSettings;
import com.selradex.execution.application.GoNopProcessHandler;
import com.selradex.project.GoModuleSettings;
import com.selradex.sdk.GoSdk;
import com.selradex.sdk.GoSdkService;
import com.selradex.util.GoCommandLineParameter;
import com.selradex.util.GoExecutor;
import com.selradex.util.GoHistoryProcessListener;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ParametersList;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.execution.process.ProcessTerminatedListener;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ExecutionUtil;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.SystemNotifications;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

public abstract class GoBuildingRunningState<T extends GoRunConfigurationBase<?>> extends GoRunningState<T> {
  /**
   * Shared by createRunExecutor, which starts Delve on it, and getDebugClientAddress, so both use
   * the same port; stays 59090 unless setDebugPort is called.
   */
  private int myDebugPort = 59090;
  @Nullable private GoHistoryProcessListener myHistoryProcessHandler;
  /**
   * Stays null until setOutputFilePath is called; a null path makes startProcess skip running and
   * skips the deletion on termination.
   */
  @Nullable protected String myOutputFilePath;
  /**
   * Defaults to 0, so a state whose exit code is never set is treated as a successful build.
   */
  protected int myCompilationExitCode;

  public GoBuildingRunningState(@NotNull ExecutionEnvironment env, @NotNull Module module, @NotNull T configuration) {
    super(env, module, configuration);
  }

  @Nullable
  public abstract List<GoCommandLineParameter> getBuildingTarget();

  /** The go build command with the configuration's build parameters, run where the target is built. */
  public GoExecutor createBuildExecutor() throws ExecutionException {
    // Build parameters are added after the subclass executor and working directory;
    // ParametersList.parse splits the string from getGoBuildParams back into separate arguments.
    return createBuildExecutorInner().withWorkDirectory(getBuildingWorkingDirectory())
      .withParameters(ParametersList.parse(getGoBuildParams()));
  }

  protected abstract GoExecutor createBuildExecutorInner() throws ExecutionException;

  @NotNull
  protected abstract String getBuildingWorkingDirectory();

  public boolean isBuildable() {
    return getConfiguration().isBuildable();
  }

  public @NotNull String getGoBuildParams() {
    String params = myConfiguration.getGoToolParams();
    ParametersList parametersList = new ParametersList();
    parametersList.addParametersString(params);
    // Module tags are added only if the user's tool parameters lack an exact "-tags" element, e.g.
    // params "-v" with flags [foo, bar] give -v, -tags, "foo bar"; with params "-tags x" the
    // module flags are ignored.
    if (myConfiguration.isUseCustomBuildTags() && null == ContainerUtil.find(parametersList.getList(), "-tags")) {
      String buildTags = StringUtil.join(GoModuleSettings.getInstance(myModule).getBuildTargetSettings().customFlags, " ");
      // An empty flag list joins to "", so no bare -tags is added.
      if (!buildTags.isEmpty()) parametersList.addAll("-tags", buildTags);
    }

    // Takes effect only when debugging with the Delve rebuild setting on and an SDK that needs
    // transitive packages rebuilt; then the list goes through GoRunUtil.filterOutInstallParameter
    // instead of being serialised directly.
    boolean rebuild = isDebug() && DlvSettings.getInstance().rebuildTransitivePackages &&
                      GoSdkService.getInstance(myModule.getProject()).getSdk(myModule).requiredTransitivePackagesRebuildOnDebug();
    return rebuild ? GoRunUtil.filterOutInstallParameter(parametersList) : parametersList.getParametersString();
  }

  @NotNull
  public String[] getAdditionalBuildParams() {
    if (isDebug()) {
      GoSdk sdk = GoSdkService.getInstance(myModule.getProject()).getSdk(myModule);
      boolean rebuild = DlvSettings.getInstance().rebuildTransitivePackages;
      // Pattern-based caching is checked first, so it wins when both SDK checks hold: "all=-N -l"
      // applies the no-optimisation, no-inlining flags to every package, the transitive case
      // forces a full rebuild with -a, and otherwise only the main package gets -N -l.
      return rebuild && sdk.supportsPatternBasedCachingStrategy()
             ? new String[]{"-gcflags", "all=-N -l"}
             : rebuild && sdk.requiredTransitivePackagesRebuildOnDebug()
               ? new String[]{"-gcflags", "-N -l", "-a"}
               : new String[]{"-gcflags", "-N -l"};
    }
    else {
      // Outside debugging no extra build flags are needed.
      return ArrayUtil.EMPTY_STRING_ARRAY;
    }
  }

  public void setOutputFilePath(@NotNull String outputFilePath) {
    myOutputFilePath = outputFilePath;
  }

  public void setHistoryProcessHandler(@Nullable GoHistoryProcessListener historyProcessHandler) {
    myHistoryProcessHandler = historyProcessHandler;
  }

  public void setDebugPort(int debugPort) {
    myDebugPort = debugPort;
  }

  /** Delve listens on this machine's loopback at the debug port (createDelveExecutor). */
  @NotNull
  @Override
  public Promise<InetSocketAddress> getDebugClientAddress() {
    // Resolved immediately, with no wait for Delve to start.
    return Promises.resolvedPromise(new InetSocketAddress(InetAddress.getLoopbackAddress(), myDebugPort));
  }

  public void setCompilationExitCode(int compilationExitCode) {
    myCompilationExitCode = compilationExitCode;
  }

  @Nullable
  @Override
  protected ConsoleView createConsole(@NotNull Executor executor) throws ExecutionException {
    // The handler is passed to createConsoleInner; a history listener is applied only when both it
    // and the console exist.
    ConsoleView console = createConsoleInner(executor, myProcessHandler);
    if (myHistoryProcessHandler != null && console != null) {
      myHistoryProcessHandler.apply(console);
    }
    return console;
  }

  @Nullable
  protected ConsoleView createConsoleInner(@NotNull Executor executor, @Nullable ProcessHandler processHandler) throws ExecutionException {
    // The default ignores processHandler and delegates to the superclass console.
    return super.createConsole(executor);
  }

  @Override
  protected @NotNull ProcessHandler startProcess() throws ExecutionException {
    ProcessHandler processHandler;
    // The binary runs only if all four checks pass; canExecute is also false for a missing file,
    // e.g. after a build that produced nothing.
    if (myCompilationExitCode == 0 && myConfiguration.isRunnable() && myOutputFilePath != null && new File(myOutputFilePath).canExecute()) {
      processHandler = super.startProcess();
    }
    else {
      processHandler = new GoNopProcessHandler(myCompilationExitCode);
      // On exit code 2, for example, the console ends with "Compilation finished with exit code
      // 2".
      ProcessTerminatedListener.attach(processHandler, myConfiguration.getProject(), "\nCompilation finished with exit code $EXIT_CODE$\n");
    }

    // Attached to whichever handler was chosen, so the lldb check and cleanup apply to both paths.
    processHandler.addProcessListener(new ProcessAdapter() {
      @Override
      public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
        String text = event.getText();
        if (text == null) return;
        // delve failed to start because lldb-server is missing
        if (outputType == ProcessOutputTypes.STDERR &&
            text.startsWith("could not launch process") &&
            text.contains("\"lldb-server\"")) {
          // Posts a notification suggesting lldb installation or a restart with the native
          // backend.
          show();
        }
      }

      @Override
      public void processTerminated(@NotNull ProcessEvent event) {
        // Runs when the placeholder handler ends after a failed build, so the failure is reported
        // once the console output is complete.
        if (myCompilationExitCode != 0) {
          showBuildFailedNotification();
        }

        // The binary is deleted only when neither an output directory nor an overridden output
        // file is configured; a failed delete is ignored.
        if (StringUtil.isEmpty(myConfiguration.getOutputDirectory()) &&
            myOutputFilePath != null &&
            myConfiguration.getOverriddenOutputFile() == null) {
          File file = new File(myOutputFilePath);
          if (file.exists()) file.delete();
        }
      }
    });
    return processHandler;
  }

  private void showBuildFailedNotification() {
    // Deferred to the UI thread; nothing is shown if the environment is gone by then.
    ApplicationManager.getApplication().invokeLater(() -> {
      ExecutionEnvironment environment = getEnvironment();
      if (environment == null) return;

      NotificationGroup group = isDebug() ? GoConstants.GO_DEBUG_NOTIFICATION_GROUP : GoConstants.GO_EXECUTION_NOTIFICATION_GROUP;
      Project project = environment.getProject();
      ToolWindowManager manager = ToolWindowManager.getInstance(project);
      String toolWindowId = group.getToolWindowId();
      // The run or debug group notice is skipped while that group's tool window is active; the
      // build group notice and system notification are always posted.
      if (!Comparing.strEqual(manager.getActiveToolWindowId(), toolWindowId)) {
        Notifications.Bus.notify(group.createNotification("Compilation failed", MessageType.ERROR), project);
      }
      Notifications.Bus.notify(GoConstants.GO_BUILD_NOTIFICATION_GROUP.createNotification("Compilation failed", MessageType.ERROR), project);
      SystemNotifications.getInstance().notify("GoBuild", "Compilation failed", "");
    });
  }

  private void show() {
    ApplicationManager.getApplication().invokeLater(() -> {
      ExecutionEnvironment environment = getEnvironment();
      // Exits without notifying when there is no environment or project.
      Project project = environment == null ? null : environment.getProject();
      if (project == null) return;

      Notifications.Bus.notify(
        GoConstants.GO_DEBUG_NOTIFICATION_GROUP.createNotification("",
                                                       "Install lldb with xcode-select --install or <a href=\"restart\">restart</a> " +
                                                       "with the native backend", NotificationType.ERROR,
                                                       (n, event) -> {
                                                         // Only link clicks count, not hover events; the href
                                                         // "restart" comes back as the event description.
                                                         if (event.getEventType() != HyperlinkEvent.EventType.ACTIVATED) return;
                                                         if ("restart".equals(event.getDescription())) {
                                                           // Switches the application-wide Delve setting to the
                                                           // native backend before restarting the same
                                                           // environment.
                                                           DlvSettings.getInstance().useNativeBackend = true;
                                                           ExecutionUtil.restart(environment);
                                                         }
                                                       }),
        project);
    });
  }

  @Override
  protected GoExecutor createRunExecutor() throws ExecutionException {
    // In debug, Delve execs the built binary and "--" ends Delve's own arguments; otherwise the
    // binary runs directly with Go environment output turned off.
    return isDebug()
           ? createDelveExecutor(myDebugPort).withParameters("exec", myOutputFilePath, "--")
           : super.createRunExecutor().showGoEnvVariables(false).withExePath(myOutputFilePath);
  }
}
