/*
 * Builds and then runs or debugs Go run configurations. execute saves documents and, for building
 * states, runs a go build command with a single "-o" output parameter and the target under a
 * progress indicator. When that build process terminates, the downloaded local binary path and
 * exit code go to a starter on a background task. GoStarter pushes the history listener, output
 * path and exit code into the state and shows run content; GoDebugStarter waits for the debug
 * client address and starts a debugger session on the EDT. The promise returned by execute is
 * completed later through that chain. The output path comes from an overridden parameter, a
 * configured output directory, or a cached temp file.
 */
package com.selradex.execution;

import com.selradex.GoEnvironmentUtil;
import com.selradex.GoNotifications;
import com.selradex.codeInsight.imports.GoManualImportDetector;
import com.selradex.configuration.GoSdkConfigurable;
import com.selradex.dlv.DlvDisconnectOption;
import com.selradex.execution.extension.GoRunConfigurationExtensionsManager;
import com.selradex.execution.target.GoLanguageRuntimeConfiguration;
import com.selradex.i18n.GoBundle;
import com.selradex.sdk.GoSdk;
import com.selradex.sdk.GoSdkService;
import com.selradex.sdk.GoSdkVersion;
import com.selradex.statistics.GoDebuggerUsageCollector;
import com.selradex.statistics.errors.GoProgrammingErrorsStatisticsCollector;
import com.selradex.util.GoCommandLineParameter;
import com.selradex.util.GoElfUtil;
import com.selradex.util.GoExecutor;
import com.selradex.util.GoHistoryProcessListener;
import com.selradex.util.GoLocalEnvironmentFactory;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Platform;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.configurations.WrappingRunConfiguration;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.AsyncProgramRunner;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.RunContentBuilder;
import com.intellij.execution.target.TargetEnvironmentFactory;
import com.intellij.execution.target.TargetEnvironmentRequest;
import com.intellij.execution.target.TargetPlatform;
import com.intellij.execution.target.local.LocalTargetEnvironmentFactory;
import com.intellij.execution.target.value.TargetValue;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.Experiments;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.progress.impl.BackgroundableProcessIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.xdebugger.XDebugProcessStarter;
import com.intellij.xdebugger.XDebuggerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeoutException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

/**
 * Program runner for Go configurations that compiles a binary when the running state needs one and
 * completes its run content asynchronously.
 */
public class GoBuildingRunner extends AsyncProgramRunner<RunnerSettings> {
  @NonNls private static final String ID = "GoBuildingRunner";
  /**
   * Project user-data key holding the SDK home URL for which the old-SDK debug warning was already
   * shown, so it is not repeated for the same SDK while the project is open.
   */
  private static final Key<String> OLD_SDK_FOR_DEBUG_SHOWN_FOR_SDK = Key.create("go.old.sdk.for.debug.shown.for.sdk");
  /**
   * Persistent project property; once GoDoNotShowNotificationAction sets it to true, the old-SDK
   * debug warning is never shown again for that project.
   */
  @NonNls private static final String DO_NOT_SHOW_OLD_SDK_FOR_DEBUG_WARNING = "go.do.not.show.old.sdk.for.debug.warning";
  private static final Logger LOG = Logger.getInstance(GoBuildingRunner.class);

  @NotNull
  @Override
  public String getRunnerId() {
    return ID;
  }

  @Override
  public boolean canRun(@NotNull String executorId, @NotNull RunProfile profile) {
    // A Go configuration wrapped by another run configuration is unwrapped and accepted; only the
    // default run and debug executors qualify.
    if (profile instanceof WrappingRunConfiguration) {
      profile = ((WrappingRunConfiguration<?>)profile).getPeer();
    }
    return profile instanceof GoRunConfigurationBase && (DefaultRunExecutor.EXECUTOR_ID.equals(executorId) ||
                                                         DefaultDebugExecutor.EXECUTOR_ID.equals(executorId));
  }

  @NotNull
  @Override
  protected Promise<RunContentDescriptor> execute(@NotNull ExecutionEnvironment environment, @NotNull RunProfileState state)
    throws ExecutionException {
    // States that are not GoRunningState run synchronously, and a null execution result resolves
    // the promise to a null descriptor.
    if (!(state instanceof GoRunningState)) {
      ExecutionResult result = state.execute(environment.getExecutor(), this);
      RunContentDescriptor contentToReuse = environment.getContentToReuse();
      return Promises.resolvedPromise(result != null ? new RunContentBuilder(result, environment).showRunContent(contentToReuse) : null);
    }
    boolean debug = ((GoRunningState<?>)state).isDebug();
    // Unused manual imports are optimized and every document is saved before compiling, so the
    // build sees what is in the editors.
    GoManualImportDetector.optimizeUnusedManualImports(environment.getProject());
    FileDocumentManager.getInstance().saveAllDocuments();

    AsyncPromise<RunContentDescriptor> buildingPromise = new AsyncPromise<>();
    GoHistoryProcessListener historyProcessListener = createProcessListener();
    // Debugging always goes through a build when the state is a building state; a plain run builds
    // only when the state reports it is buildable, and all other cases take the else branch
    // without compiling.
    if (state instanceof GoBuildingRunningState && (debug || ((GoBuildingRunningState<?>)state).isBuildable())) {
      List<GoCommandLineParameter> target = ((GoBuildingRunningState<?>)state).getBuildingTarget();
      if (target == null) {
        throw new ExecutionException(GoBundle.message("go.execution.cannot.find.target.to.compile.error"));
      }

      GoExecutor executor = ((GoBuildingRunningState<?>)state).createBuildExecutor();
      // Debug restrictions are checked against the build executor's environment before any output
      // file is created.
      if (debug) {
        checkDebugIsAllowed(environment.getProject(), ((GoRunningState<?>)state).getModule(), executor.getTargetEnvironmentFactory());
      }

      GoRunConfigurationBase<?> runConfiguration = ((GoRunningState<?>)state).getConfiguration();
      TargetEnvironmentFactory runningTargetEnvironment = ((GoBuildingRunningState<?>)state).getTargetEnvironmentFactory();
      GoBuildResultKey buildResultKey = ((GoBuildingRunningState<?>)state).getBuildResultKey();
      // The output parameter is chosen first, which may read the overridden output setting; then
      // any "-o" already in the executor is removed so that the one appended next is the only one.
      DownloadFromTargetParameter remoteOutput =
        createBuildOutput(environment, runConfiguration, executor, buildResultKey, runningTargetEnvironment);
      removeOverriddenOutputParameter(executor);
      executor.withParameters(GoCommandLineParameter.string("-o"), remoteOutput);

      long start = System.currentTimeMillis();
      HashMap<String, String> extraEnvironment = new HashMap<>();
      // GOOS comes from the configuration, falling back to the running target environment's
      // platform; it may be null when neither is known.
      extraEnvironment.put("GOOS", getRunningTargetPlatform(runConfiguration, runningTargetEnvironment));

      // Resulting order of arguments is the preset executor parameters, then "-o" with the output,
      // then additional build parameters, then the target.
      executor.withParameters(((GoBuildingRunningState<?>)state).getAdditionalBuildParams())
        .withParameters(target.toArray(new GoCommandLineParameter[0]))
        .disablePty()
        .withPresentableName(GoBundle.message("go.background.task.compiling.title"))
        .withPrintingOutputAsStatus()
        .withExtraEnvironment(extraEnvironment)
        .withProcessHandlerPatcher(handler -> GoRunConfigurationExtensionsManager.getInstance()
          .attachExtensionsToProcess(runConfiguration, handler, environment.getRunnerSettings()))
        .withProcessListener(historyProcessListener)
        .withProcessListener(new ProcessAdapter() {
          // Runs for any exit code, so a failed compilation still reaches a starter with that exit
          // code; GoDebugStarter then shows the run output instead of debugging.
          @Override
          public void processTerminated(@NotNull ProcessEvent event) {
            LOG.debug("Compilation finished in " + (System.currentTimeMillis() - start) + "ms");
            super.processTerminated(event);
            // A non-zero exit sends the captured build output to the compilation-error statistics.
            if (event.getExitCode() != 0) {
              GoProgrammingErrorsStatisticsCollector.reportCompilationErrors(environment.getProject(),
                                                                             historyProcessListener.getOutput());
            }
            String localBuildOutput = getLocalBuildOutput();
            startProcessInBackground((GoRunningState<?>)state, historyProcessListener, localBuildOutput,
                                     environment, buildingPromise, event.getExitCode());
          }

          @Nullable
          private String getLocalBuildOutput() {
            // The requested value exists only after toValue was called on the parameter, that is,
            // after the target request received it; otherwise null is passed on as the output
            // path.
            TargetValue<String> buildOutput = remoteOutput.getRequestedValue();
            if (buildOutput == null) {
              LOG.error("Parameter had not been passed to target: " + remoteOutput);
              return null;
            }
            try {
              // Uses a zero timeout; a timeout or a failed download is logged and yields null,
              // which the starter then receives as the output path.
              return buildOutput.getLocalValue().blockingGet(0);
            }
            catch (TimeoutException | java.util.concurrent.ExecutionException e) {
              LOG.error("Build result had not been downloaded from target: " + remoteOutput, e);
              return null;
            }
          }
        })
        .executeWithProgress();
      // This promise is completed later, when startProcessInBackground's starter finishes or the
      // task is cancelled.
      return buildingPromise;
    }
    else {
      // Without a build the starter gets no output path and an exit code of 0.
      return createStarter((GoRunningState<?>)state, historyProcessListener, null, 0)
        .execute((GoRunningState<?>)state, environment);
    }
  }

  /**
   * Removes only the first string parameter presenting as "-o", together with the parameter after
   * it. The value at i + 1 is removed before the flag so that index i still points at the flag; if
   * "-o" is last, only the flag goes. Example: [-o, out, -v] becomes [-v].
   */
  private static void removeOverriddenOutputParameter(@NotNull GoExecutor executor) {
    List<GoCommandLineParameter> parameters = executor.getParameters();
    for (int i = 0, size = parameters.size(); i < size; i++) {
      GoCommandLineParameter parameter = parameters.get(i);
      if (parameter instanceof GoCommandLineParameter.StringParameter && "-o".equals(parameter.toPresentableString())) {
        if (parameters.size() > i + 1) {
          executor.withoutParameter(i + 1);
        }
        executor.withoutParameter(i);
        return;
      }
    }
  }

  /**
   * The configuration's GOOS wins; the environment's platform is used only when it is null, and
   * the result is null only when both are.
   */
  @Nullable
  private static String getRunningTargetPlatform(@NotNull GoRunConfigurationBase<?> runConfiguration,
                                                 @Nullable TargetEnvironmentFactory targetEnvironmentFactory) {
    String environmentPlatform = GoRunUtil.getTargetPlatform(targetEnvironmentFactory);
    return ObjectUtils.chooseNotNull(GoRunUtil.getRunConfigurationGOOS(runConfiguration), environmentPlatform);
  }

  /**
   * Precedence: an overridden output parameter, then a local file for local executors, then a file
   * name inside the language runtime's compilation volume for remote targets.
   */
  @NotNull
  private static DownloadFromTargetParameter createBuildOutput(@NotNull ExecutionEnvironment environment,
                                                               @NotNull GoRunConfigurationBase<?> runConfiguration,
                                                               @NotNull GoExecutor buildExecutor,
                                                               @Nullable GoBuildResultKey buildResultKey,
                                                               @Nullable TargetEnvironmentFactory runningTargetEnvironment)
    throws ExecutionException {
    DownloadFromTargetParameter overriddenOutput = getOverriddenOutput(runConfiguration, buildExecutor);
    if (overriddenOutput != null) {
      return overriddenOutput;
    }

    String targetPlatform = getRunningTargetPlatform(runConfiguration, runningTargetEnvironment);
    String binaryName = getOutputBinaryName(environment, targetPlatform);
    if (isLocalExecutor(buildExecutor)) {
      File outputFile = createLocalOutputFile(runConfiguration, binaryName, buildResultKey);
      return DownloadFromTargetParameter.forFullPath(outputFile);
    }

    return DownloadFromTargetParameter.forLanguageRuntime(binaryName, buildExecutor.getTargetLanguageRuntime());
  }

  /**
   * Starts the already compiled program and shows it in the run tool window.
   */
  protected class GoStarter {
    /**
     * Kept protected so the debug subclass can skip debugging after a failed compilation.
     */
    protected final int myCompilationExitCode;
    private final String myOutputFilePath;
    private final GoHistoryProcessListener myHistoryProcessListener;

    public GoStarter(@Nullable String outputFilePath, @NotNull GoHistoryProcessListener historyListener, int compilationExitCode) {
      myOutputFilePath = outputFilePath;
      myHistoryProcessListener = historyListener;
      myCompilationExitCode = compilationExitCode;
    }

    @NotNull
    public Promise<RunContentDescriptor> execute(@NotNull GoRunningState<?> state, @NotNull ExecutionEnvironment env)
      throws ExecutionException {
      // The state is patched before startProcess so that it already has the output path, history
      // listener and exit code when it starts.
      patchBuildingState(state);
      return executeProcess(state, env, state.startProcess());
    }

    protected void patchBuildingState(@NotNull GoRunningState<?> state) {
      if (state instanceof GoBuildingRunningState) {
        ((GoBuildingRunningState<?>)state).setHistoryProcessHandler(myHistoryProcessListener);
        ((GoBuildingRunningState<?>)state).setOutputFilePath(myOutputFilePath);
        ((GoBuildingRunningState<?>)state).setCompilationExitCode(myCompilationExitCode);
      }
    }
  }

  /**
   * Starts the compiled program and attaches a Delve debug session once the debug client address
   * is known.
   */
  public class GoDebugStarter extends GoStarter {
    public GoDebugStarter(@Nullable String outputFilePath, @NotNull GoHistoryProcessListener historyListener, int compilationExitCode) {
      super(outputFilePath, historyListener, compilationExitCode);
    }

    @NotNull
    @Override
    public Promise<RunContentDescriptor> execute(@NotNull GoRunningState<?> state, @NotNull ExecutionEnvironment env)
      throws ExecutionException {
      patchBuildingState(state);
      GoDebuggerUsageCollector.triggerUsualRun(env.getProject());
      ProcessHandler process = state.startProcess();
      if (myCompilationExitCode != 0) {
        // compilation failed: show the output in the Run tool window instead of starting a debug session
        return executeProcess(state, env, process);
      }
      Project project = env.getProject();
      // The warning is shown only when debugging actually proceeds, not after a failed
      // compilation.
      showOldGoVersionWarningIfNeeded(project);
      AsyncPromise<RunContentDescriptor> result = new AsyncPromise<>();
      // A null address, or a failed address promise through onError, completes the result with the
      // port-binding error.
      state.getDebugClientAddress().thenAsync(socketAddress -> {
        if (socketAddress == null) {
          result.setError(new ExecutionException(GoBundle.message("go.execution.could.not.bind.remote.debugging.port.error")));
          return result;
        }
        // With the run.targets experiment enabled, the callback waits two seconds before
        // connecting; if interrupted it returns early with a resolved promise.
        if (Experiments.getInstance().isFeatureEnabled("run.targets")) {
          // wait before connecting to the debugger on run targets
          try {
            Thread.sleep(2000);
          }
          catch (InterruptedException e) {
            Thread.interrupted();
            return Promises.resolvedPromise();
          }
        }
        // The session is started on the EDT in a non-modal state, and the result promise is
        // completed there with the session's descriptor or the execution error.
        runOnEdt(() -> {
          try {
            ExecutionResult executionResult = state.execute(env.getExecutor(), GoBuildingRunner.this, process);
            XDebugProcessStarter starter = createDebugProcessStarter(executionResult, state.isRemoteDebug(), socketAddress);
            result.setResult(XDebuggerManager.getInstance(project).startSession(env, starter).getRunContentDescriptor());
          }
          catch (ExecutionException e) {
            result.setError(e);
          }
        }, ModalityState.NON_MODAL);
        return result;
      }).onError(t -> result.setError(new ExecutionException(GoBundle.message("go.execution.could.not.bind.remote.debugging.port.error"),
                                                             t)));

      // Returned at once; it is completed later by the address callback, the onError handler or
      // the EDT session start.
      return result;
    }

    @NotNull
    protected XDebugProcessStarter createDebugProcessStarter(@Nullable ExecutionResult executionResult, boolean remote,
                                                             @Nullable InetSocketAddress socket) {
      // Uses the KILL disconnect option; a subclass may override this to change how the Delve
      // session is set up.
      return GoRunUtil.createDelveXDebugStarter(socket, executionResult, DlvDisconnectOption.KILL, remote);
    }

    /**
     * Three gates stop the warning: the persistent suppress flag, a project SDK of Go 1.7 or
     * newer, and a warning already shown for the same SDK home URL.
     */
    private void showOldGoVersionWarningIfNeeded(@NotNull Project project) {
      PropertiesComponent projectComponent = PropertiesComponent.getInstance(project);
      if (projectComponent.getBoolean(DO_NOT_SHOW_OLD_SDK_FOR_DEBUG_WARNING)) {
        return;
      }
      GoSdk sdk = GoSdkService.getInstance(project).getSdk(null);
      if (sdk.getMajorVersion().isAtLeast(GoSdkVersion.GO_1_7)) {
        return;
      }
      String alreadyShowSdk = project.getUserData(OLD_SDK_FOR_DEBUG_SHOWN_FOR_SDK);
      if (Objects.equals(sdk.getHomeUrl(), alreadyShowSdk)) {
        return; // do not notify
      }
      // Recorded before notifying, so further debug runs with the same SDK stay quiet even if the
      // notification is ignored.
      project.putUserData(OLD_SDK_FOR_DEBUG_SHOWN_FOR_SDK, sdk.getHomeUrl());

      GoNotifications.getGeneralGroup()
        .createNotification(GoBundle.message("go.execution.outdated.go.notification.title"), null,
                            GoBundle.message("go.execution.outdated.go.notification.text"), NotificationType.WARNING)
        .addAction(new NotificationAction(GoBundle.message("go.execution.change.goroot.action.name")) {
          @Override
          public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
            // Does nothing after the project is disposed; otherwise expires the notification and
            // opens the SDK settings.
            if (project.isDisposed()) return;
            notification.expire();
            ShowSettingsUtil.getInstance().editConfigurable(project, new GoSdkConfigurable(project, true));
          }
        })
        .addAction(new GoDoNotShowNotificationAction(project, DO_NOT_SHOW_OLD_SDK_FOR_DEBUG_WARNING))
        .notify(project);
    }
  }

  /**
   * Overridable hook for posting work to the EDT through invokeLater.
   */
  protected void runOnEdt(@NotNull Runnable runnable, @NotNull ModalityState modalityState) {
    ApplicationManager.getApplication().invokeLater(runnable, modalityState);
  }

  /**
   * Overridable factory for the listener that records the build output.
   */
  @NotNull
  protected GoHistoryProcessListener createProcessListener() {
    return new GoHistoryProcessListener();
  }

  /**
   * Wraps an already started process in run content on the EDT, reusing the environment's content,
   * and completes the promise with it or with the execution error.
   */
  @NotNull
  protected Promise<RunContentDescriptor> executeProcess(@NotNull GoRunningState<?> state, @NotNull ExecutionEnvironment env,
                                                         @NotNull ProcessHandler process) {
    AsyncPromise<RunContentDescriptor> result = new AsyncPromise<>();
    runOnEdt(() -> {
      try {
        ExecutionResult executionResult = state.execute(env.getExecutor(), this, process);
        RunContentBuilder contentDescriptor = new RunContentBuilder(executionResult, env);
        result.setResult(contentDescriptor.showRunContent(env.getContentToReuse()));
      }
      catch (ExecutionException e) {
        result.setError(e);
      }
    }, ModalityState.NON_MODAL);
    return result;
  }

  /**
   * Picks the debug starter when the state is in debug mode and the plain starter otherwise.
   */
  @NotNull
  protected GoStarter createStarter(@NotNull GoRunningState<?> state,
                                    @NotNull GoHistoryProcessListener historyProcessListener,
                                    @Nullable String outputFilePath,
                                    int compilationExitCode) {
    return state.isDebug()
           ? new GoDebugStarter(outputFilePath, historyProcessListener, compilationExitCode)
           : new GoStarter(outputFilePath, historyProcessListener, compilationExitCode);
  }

  /**
   * Called from the build's termination listener; a disposed project resolves the building promise
   * to null without starting anything.
   */
  private void startProcessInBackground(@NotNull GoRunningState<?> state,
                                        @NotNull GoHistoryProcessListener historyProcessListener,
                                        @Nullable String outputFilePath,
                                        @NotNull ExecutionEnvironment environment,
                                        @NotNull AsyncPromise<RunContentDescriptor> buildingPromise,
                                        int exitCode) {
    Project project = environment.getProject();
    if (project.isDisposed()) {
      buildingPromise.setResult(null);
      return;
    }

    Task.Backgroundable task = new Task.Backgroundable(project, GoBundle.message("go.background.task.running.title")) {
      @Override
      public void run(@NotNull ProgressIndicator indicator) {
        indicator.setText2(state.getConfiguration().getName());
        try {
          // processed forwards the starter promise's result or error into the building promise.
          createStarter(state, historyProcessListener, outputFilePath, exitCode).execute(state, environment).processed(buildingPromise);
        }
        catch (Throwable e) {
          // Any throwable, including one from the starter's execute, fails the building promise
          // and is logged.
          buildingPromise.setError(e);
          LOG.error("Cannot run program", e);
        }
      }

      @Override
      public void onCancel() {
        // Cancelling the background task cancels the building promise.
        buildingPromise.cancel();
      }
    };

    // The task is launched from the EDT with the default modality; disposal is checked again
    // because the project may close between scheduling and running.
    runOnEdt(() -> {
      if (project.isDisposed()) {
        task.onCancel();
        return;
      }
      ProgressManager.getInstance().runProcessWithProgressAsynchronously(task, new BackgroundableProcessIndicator(task));
    }, ModalityState.defaultModalityState());
  }


  /**
   * Rejects 32-bit targets on any platform but Unix; for a local factory on an arm64 host with the
   * darwin platform check and the registry key both passing, the module's SDK must support darwin
   * arm64.
   */
  private static void checkDebugIsAllowed(@NotNull Project project,
                                          @Nullable Module module,
                                          @NotNull TargetEnvironmentFactory execTarget) throws ExecutionException {
    TargetPlatform targetPlatform = execTarget.getTargetPlatform();
    if (targetPlatform.getArch() == TargetPlatform.Arch.x32bit && !Objects.equals(Platform.UNIX, targetPlatform.getPlatform())) {
      throw new ExecutionException(GoBundle.message("go.debugger.unsupported.architecture.error"));
    }
    if (execTarget instanceof GoLocalEnvironmentFactory &&
        "darwin" == GoRunUtil.getLocalTargetPlatform() &&
        SystemInfo.isArm64 &&
        Registry.is("go.check.sdk.version.debug.darwin.arm64")) {
      GoSdk sdk = GoSdkService.getInstance(project).getSdk(module);
      if (!sdk.supportsDarwinArm64()) {
        throw new ExecutionException(GoBundle.message("go.debugger.unsupported.go.version.on.darwin.arm64.error", GoSdk.DARWIN_ARM64_VERSION));
      }
    }
  }

  /**
   * An empty setting yields null; an absolute path is used as is; a relative one is resolved
   * against the local working directory for local executors, or passed as a name inside the
   * runtime's compilation volume otherwise. Example: "bin/app" with working directory /w gives
   * /w/bin/app.
   */
  @Nullable
  private static DownloadFromTargetParameter getOverriddenOutput(@NotNull GoRunConfigurationBase<?> configuration, @NotNull GoExecutor executor) {
    String fileParameter = configuration.getOverriddenOutputFileParameter();
    if (StringUtil.isEmpty(fileParameter)) return null;
    if (FileUtil.isAbsolute(fileParameter)) {
      return DownloadFromTargetParameter.forFullPath(new File(fileParameter));
    }

    if (isLocalExecutor(executor)) {
      String workingDirectory = getLocalCompilationWorkingDirectory(configuration, executor);
      return DownloadFromTargetParameter.forFullPath(new File(workingDirectory, fileParameter));
    }

    return DownloadFromTargetParameter.forLanguageRuntime(fileParameter, executor.getTargetLanguageRuntime());
  }

  @NotNull
  private static String getLocalCompilationWorkingDirectory(@NotNull GoRunConfigurationBase<?> configuration, @NotNull GoExecutor executor) {
    // The executor's work directory is preferred, with the configuration's working directory as
    // fallback.
    return ObjectUtils.notNull(executor.getWorkDirectory(), configuration.getWorkingDirectory());
  }

  /**
   * Local means the executor's environment factory is a LocalTargetEnvironmentFactory.
   */
  private static boolean isLocalExecutor(@NotNull GoExecutor executor) {
    return executor.getTargetEnvironmentFactory() instanceof LocalTargetEnvironmentFactory;
  }

  /**
   * Opening a FileOutputStream truncates the file to zero bytes, so a reusable cached file ends up
   * empty and is prepared again by the length check in createLocalOutputFile. Any IOException,
   * such as a missing parent directory, counts as locked.
   */
  private static boolean isFileLocked(@NotNull File file) {
    try {
      FileOutputStream ignored = new FileOutputStream(file);
      ignored.close();
      return false;
    }
    catch (IOException e) {
      return true;
    }
  }

  /**
   * Without an output directory, the cached path for the build result key is reused unless locked;
   * otherwise a new temp file is created and cached. With an output directory, the directory and
   * file are created if missing, and an existing file is reused.
   */
  @NotNull
  private static File createLocalOutputFile(@NotNull GoRunConfigurationBase<?> configuration,
                                            @NotNull String binaryName,
                                            @Nullable GoBuildResultKey buildResultKey) throws ExecutionException {
    File outputFile;
    String outputDirectoryPath = configuration.getOutputDirectory();
    if (StringUtil.isEmpty(outputDirectoryPath)) {
      Project project = configuration.getProject();
      Module module = configuration.getDefaultModule();
      String cachedOutputPath = GoBuildResultCache.getInstance().getCachedOutputPath(buildResultKey, project, module);
      if (cachedOutputPath != null) {
        LOG.debug("Found cached output file path: " + cachedOutputPath);
        File cachedOutputFile = new File(cachedOutputPath);
        if (!isFileLocked(cachedOutputFile)) {
          return cachedOutputFile;
        }
        LOG.debug("Cached output file is locked. Creating the new one.");
      }

      try {
        // Empty prefix and binary name as suffix; the temp file is marked for deletion on exit.
        outputFile = FileUtil.createTempFile("", binaryName, true);
        GoBuildResultCache.getInstance().cacheOutputPath(buildResultKey, outputFile.getAbsolutePath(), project, module);
      }
      catch (IOException e) {
        throw new ExecutionException(GoBundle.message("go.execution.cannot.create.temp.output.file.error"), e);
      }
    }
    else {
      File outputDirectory = new File(outputDirectoryPath);
      // Fails when the path exists but is not a directory, or when creating the missing
      // directories fails.
      if (!outputDirectory.isDirectory() && (outputDirectory.exists() || !outputDirectory.mkdirs())) {
        throw new ExecutionException(GoBundle.message("go.execution.cannot.create.output.file.in.error", outputDirectory.getAbsolutePath()));
      }
      outputFile = new File(outputDirectoryPath, binaryName);
      try {
        if (!outputFile.exists() && !outputFile.createNewFile()) {
          throw new ExecutionException(GoBundle.message("go.execution.cannot.create.output.file.error", outputFile.getAbsolutePath()));
        }
      }
      catch (IOException e) {
        throw new ExecutionException(GoBundle.message("go.execution.cannot.create.output.file.error", outputFile.getAbsolutePath()));
      }
    }

    // Only an empty file is passed to GoElfUtil.makeExecutableElfFile; a false return aborts the
    // run.
    if (outputFile.length() == 0 && !GoElfUtil.makeExecutableElfFile(outputFile)) {
      throw new ExecutionException(GoBundle.message("go.execution.cannot.make.temporary.file.executable.error",
                                                    outputFile.getAbsolutePath()));
    }

    return outputFile;
  }

  /**
   * Uses the configuration name cut to 240 characters without an ellipsis, or "application"
   * without settings. A non-windows target other than the local platform adds a suffix: "server"
   * built for linux on a darwin host becomes "server_linux"; a windows target gets no suffix but
   * sets the windows flag.
   */
  @NotNull
  private static String getOutputBinaryName(@NotNull ExecutionEnvironment env, @Nullable String targetPlatform) {
    RunnerAndConfigurationSettings settings = env.getRunnerAndConfigurationSettings();
    String configurationName = settings != null ? StringUtil.first(settings.getName(), 240, false ) : "application";
    boolean isWindows = "windows".equals(targetPlatform);
    if (!isWindows && !Objects.equals(GoRunUtil.getLocalTargetPlatform(), targetPlatform)) {
      configurationName += "_" + targetPlatform;
    }
    return GoEnvironmentUtil.getBinaryFileNameForPath(FileUtil.sanitizeFileName(configurationName), isWindows);
  }


  /**
   * Command-line parameter naming the build output as a download from a target volume: a path
   * inside a volume root, turned into a target value when the request is built.
   */
  private static final class DownloadFromTargetParameter implements GoCommandLineParameter {
    private final String myPathInVolume;
    private final String myVolumeRoot;
    private TargetValue<String> myTargetValue;

    @NotNull
    static DownloadFromTargetParameter forFullPath(@NotNull File path) {
      // Splits the file into its name and parent directory; a bare name has a null parent.
      return new DownloadFromTargetParameter(path.getName(), path.getParent());
    }

    @NotNull
    static DownloadFromTargetParameter forLanguageRuntime(@NotNull String outputFileName,
                                                          @Nullable GoLanguageRuntimeConfiguration languageRuntime) {
      // Without a language runtime the volume root is null.
      String volumeRoot = languageRuntime == null ? null : languageRuntime.getCompilationVolumeRoot();
      return new DownloadFromTargetParameter(outputFileName, volumeRoot);
    }

    private DownloadFromTargetParameter(@NotNull String outputFileName, @Nullable String volumeRoot) {
      myPathInVolume = outputFileName;
      // An empty root is turned into null before being handed to createDownloadRoot.
      myVolumeRoot = StringUtil.nullize(volumeRoot);
    }

    @NotNull
    @Override
    public String toPresentableString() {
      return myPathInVolume;
    }

    @Override
    public TargetValue<String> toValue(@NotNull TargetEnvironmentRequest request) {
      // Each instance may be turned into a value once; a second call fails the assertion when
      // assertions are enabled.
      assert myTargetValue == null;
      TargetEnvironmentRequest.DownloadableVolume buildVolume = request.createDownloadRoot(myVolumeRoot);
      myTargetValue = buildVolume.createDownload(myPathInVolume);
      return myTargetValue;
    }

    @Nullable
    TargetValue<String> getRequestedValue() {
      return myTargetValue;
    }
  }

  /**
   * Notification action that expires the notification and stores true under the given project
   * property key, which callers check before notifying.
   */
  public static class GoDoNotShowNotificationAction extends NotificationAction {
    @NotNull private final Project myProject;
    @NotNull private final String myKey;

    public GoDoNotShowNotificationAction(@NotNull Project project, @NotNull String key) {
      super(GoBundle.message("go.notification.do.not.show.action.text"));
      myProject = project;
      myKey = key;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
      if (myProject.isDisposed()) return;
      notification.expire();
      PropertiesComponent propertiesComponent = PropertiesComponent.getInstance(myProject);
      propertiesComponent.setValue(myKey, true);
    }
  }
}
