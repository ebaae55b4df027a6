package com.selradex.util;

import com.selradex.GoNotifications;
import com.selradex.sdk.GoSdk;
import com.selradex.sdk.GoSdkService;
import com.selradex.sdk.GoSdkUtil;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.target.TargetEnvironmentFactory;
import com.intellij.execution.target.TargetEnvironmentRequest;
import com.selradex.execution.target.GoLanguageRuntimeConfiguration;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.wm.ex.ProgressIndicatorEx;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.Consumer;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs the {@code go} tool of the module's Go SDK with the given parameters in a work directory,
 * built step by step: {@code GoExecutor.in(project, module).withParameters("mod", "download")...}.
 * The output goes to the given history listener; when the run has ended the result is handed to
 * the consumer, the output is shown if asked for, and notifications are given if asked for.
 */
public final class GoExecutor {
  private static final Logger LOG = Logger.getInstance(GoExecutor.class);
  /** How often a waiting run looks at its progress indicator for a cancellation. */
  private static final long CANCEL_CHECK_INTERVAL_MS = 100;

  @NotNull private final Project myProject;
  @Nullable private final Module myModule;
  private final List<GoCommandLineParameter> myParameters = new ArrayList<>();
  private final Map<String, String> myExtraEnvironment = new HashMap<>();
  private final List<ProcessListener> myProcessListeners = new ArrayList<>();
  @Nullable private java.util.function.Consumer<? super ProcessHandler> myProcessHandlerPatcher;
  @Nullable private String myExePath;
  private boolean myPassParentEnvironment = true;
  private boolean myShowGoEnvVariables = true;
  @Nullable private String myWorkDirectory;
  @Nullable private String myPresentableName;
  private boolean myShowNotificationsOnError;
  private boolean myShowNotificationsOnSuccess;
  private boolean myPrintingOutputAsStatus;

  private GoExecutor(@NotNull Project project, @Nullable Module module) {
    myProject = project;
    myModule = module;
  }

  @NotNull
  public static GoExecutor in(@NotNull Project project, @Nullable Module module) {
    return new GoExecutor(project, module);
  }

  @NotNull
  public static GoExecutor in(@NotNull Module module) {
    return new GoExecutor(module.getProject(), module);
  }

  /** The go tool is always run without a pseudo-terminal here, so this only keeps the chain readable. */
  @NotNull
  public GoExecutor withPtyEnabled(boolean ptyEnabled) {
    return this;
  }

  /** The go tool is always run without a pseudo-terminal here, so this only keeps the chain readable. */
  @NotNull
  public GoExecutor disablePty() {
    return this;
  }

  @NotNull
  public GoExecutor withParameters(@NotNull String... parameters) {
    return withParameters(Arrays.asList(parameters));
  }

  @NotNull
  public GoExecutor withParameters(@NotNull List<String> parameters) {
    for (String parameter : parameters) myParameters.add(GoCommandLineParameter.string(parameter));
    return this;
  }

  @NotNull
  public GoExecutor withParameters(@NotNull GoCommandLineParameter... parameters) {
    myParameters.addAll(Arrays.asList(parameters));
    return this;
  }

  @NotNull
  public List<GoCommandLineParameter> getParameters() {
    return myParameters;
  }

  @NotNull
  public GoExecutor withoutParameter(int index) {
    myParameters.remove(index);
    return this;
  }

  /** Variables set on top of the SDK's; a null value sets nothing. */
  @NotNull
  public GoExecutor withExtraEnvironment(@NotNull Map<String, String> environment) {
    environment.forEach((name, value) -> {
      if (value != null) myExtraEnvironment.put(name, value);
    });
    return this;
  }

  @NotNull
  public GoExecutor withPassParentEnvironment(boolean passParentEnvironment) {
    myPassParentEnvironment = passParentEnvironment;
    return this;
  }

  /** Whether GOROOT and GOPATH are printed before the command line when the process starts. */
  @NotNull
  public GoExecutor showGoEnvVariables(boolean show) {
    myShowGoEnvVariables = show;
    return this;
  }

  @NotNull
  public GoExecutor withProcessListener(@NotNull ProcessListener listener) {
    myProcessListeners.add(listener);
    return this;
  }

  /** Gets the process handler before it starts, e.g. to attach to it. */
  @NotNull
  public GoExecutor withProcessHandlerPatcher(@NotNull java.util.function.Consumer<? super ProcessHandler> patcher) {
    myProcessHandlerPatcher = patcher;
    return this;
  }

  @Nullable
  public String getWorkDirectory() {
    return myWorkDirectory;
  }

  @NotNull
  public TargetEnvironmentFactory getTargetEnvironmentFactory() {
    return new GoLocalEnvironmentFactory();
  }

  /** The Go runtime configured on a remote target; none for the local machine. */
  @Nullable
  public GoLanguageRuntimeConfiguration getTargetLanguageRuntime() {
    return null;
  }

  /**
   * Starts the process as a background task and waits for its end; the listeners given with
   * withProcessListener get its output (after the GOROOT, GOPATH and command lines, marked
   * #gosetup) and its termination, also when it could not start.
   */
  public void executeWithProgress() {
    new Task.Backgroundable(myProject, getPresentableName(), true) {
      @Override
      public void run(@NotNull ProgressIndicator indicator) {
        ProcessHandler handler;
        try {
          handler = createProcessHandler();
        }
        catch (ExecutionException | RuntimeException e) {
          // e.g. the SDK service refused by the edition check: the listeners learn it as a failed run
          PrintingProcessHandler failed = new PrintingProcessHandler();
          myProcessListeners.forEach(failed::addProcessListener);
          failed.startNotify();
          Throwable cause = e;
          while (cause.getCause() != null) cause = cause.getCause();
          failed.notifyTextAvailable(StringUtil.notNullize(cause.getMessage()) + "\n", ProcessOutputTypes.STDERR);
          failed.terminate(-1);
          return;
        }
        if (myProcessHandlerPatcher != null) myProcessHandlerPatcher.accept(handler);
        myProcessListeners.forEach(handler::addProcessListener);
        showOutputAsStatus(handler, indicator);
        handler.startNotify();
        waitForEnd(handler, indicator);
      }
    }.queue();
  }

  /**
   * The process of this command, not started; when it starts it prints GOROOT and GOPATH (unless
   * switched off) and its command line as system text marked #gosetup.
   */
  @NotNull
  public OSProcessHandler createProcessHandler() throws ExecutionException {
    GeneralCommandLine commandLine = createCommandLine();
    OSProcessHandler handler = new OSProcessHandler(commandLine);
    handler.addProcessListener(new ProcessListener() {
      @Override
      public void startNotified(@NotNull ProcessEvent event) {
        if (myShowGoEnvVariables) {
          for (String name : new String[]{"GOROOT", "GOPATH"}) {
            String value = commandLine.getEnvironment().get(name);
            if (value != null) handler.notifyTextAvailable(name + "=" + value + " #gosetup\n", ProcessOutputTypes.SYSTEM);
          }
        }
        handler.notifyTextAvailable(commandLine.getCommandLineString() + " #gosetup\n", ProcessOutputTypes.SYSTEM);
      }
    });
    return handler;
  }

  @NotNull
  public GoExecutor withWorkDirectory(@Nullable String workDirectory) {
    myWorkDirectory = workDirectory;
    return this;
  }

  @NotNull
  public GoExecutor showNotifications(boolean onError, boolean onSuccess) {
    myShowNotificationsOnError = onError;
    myShowNotificationsOnSuccess = onSuccess;
    return this;
  }

  /** Runs this executable (another Go tool) instead of the SDK's go; an empty path means go. */
  @NotNull
  public GoExecutor withExePath(@Nullable String exePath) {
    myExePath = StringUtil.nullize(exePath);
    return this;
  }

  @NotNull
  public GoExecutor withPresentableName(@Nullable String presentableName) {
    myPresentableName = presentableName;
    return this;
  }

  /** Each output line becomes the status text of the progress indicator the run goes on under. */
  @NotNull
  public GoExecutor withPrintingOutputAsStatus() {
    myPrintingOutputAsStatus = true;
    return this;
  }

  /**
   * Runs the command. With {@code async} it runs as a background task, else on the calling thread
   * under the current progress indicator, whose cancellation stops the process. The consumer gets
   * the result after the output has been shown (if the listener or {@code showOutputOnError} asks).
   */
  public void executeWithProgress(boolean async,
                                  boolean showOutputOnError,
                                  @Nullable GoHistoryProcessListener historyProcessListener,
                                  @Nullable String runContentKey,
                                  @Nullable Consumer<? super ExecutionResult> resultConsumer) {
    GoHistoryProcessListener listener = historyProcessListener != null ? historyProcessListener : new GoHistoryProcessListener();
    if (async) {
      new Task.Backgroundable(myProject, getPresentableName(), true) {
        @Override
        public void run(@NotNull ProgressIndicator indicator) {
          execute(indicator, showOutputOnError, listener, runContentKey, resultConsumer);
        }
      }.queue();
    }
    else {
      execute(ProgressManager.getGlobalProgressIndicator(), showOutputOnError, listener, runContentKey, resultConsumer);
    }
  }

  /**
   * The run as a background task that the caller starts (or runs in its own task); the output goes
   * to the given indicator when there is one, else to the task's.
   */
  @NotNull
  public Task.Backgroundable createTask(boolean canBeCancelled,
                                        boolean showOutputOnError,
                                        @Nullable GoHistoryProcessListener historyProcessListener,
                                        @Nullable String runContentKey,
                                        @Nullable ProgressIndicatorEx progressIndicator,
                                        @Nullable Consumer<? super ExecutionResult> resultConsumer) {
    GoHistoryProcessListener listener = historyProcessListener != null ? historyProcessListener : new GoHistoryProcessListener();
    return new Task.Backgroundable(myProject, getPresentableName(), canBeCancelled) {
      @Override
      public void run(@NotNull ProgressIndicator indicator) {
        execute(progressIndicator != null ? progressIndicator : indicator, showOutputOnError, listener, runContentKey, resultConsumer);
      }
    };
  }

  /** As above, with the default output listener and no run-content key. */
  public void executeWithProgress(boolean async, boolean showOutputOnError, @Nullable Consumer<? super ExecutionResult> resultConsumer) {
    executeWithProgress(async, showOutputOnError, null, null, resultConsumer);
  }

  /**
   * As above; {@code successConsumer} then learns whether the run succeeded (null if it was cancelled).
   */
  public void executeWithProgress(boolean async,
                                  boolean showOutputOnError,
                                  @Nullable GoHistoryProcessListener historyProcessListener,
                                  @Nullable String runContentKey,
                                  @Nullable Consumer<? super ExecutionResult> resultConsumer,
                                  @Nullable Consumer<? super Boolean> successConsumer) {
    executeWithProgress(async, showOutputOnError, historyProcessListener, runContentKey, result -> {
      if (resultConsumer != null) resultConsumer.consume(result);
      if (successConsumer != null) {
        successConsumer.consume(result.getStatus() == ExecutionResult.Status.CANCELLED ? null : result.getStatus() == ExecutionResult.Status.SUCCEEDED);
      }
    });
  }

  /**
   * Runs the command as a background task and always shows its output, as a run console does; the
   * consumer learns whether it succeeded (a cancelled run counts as not succeeded).
   */
  public void executeWithOutput(@Nullable Consumer<? super Boolean> resultConsumer) {
    executeWithProgress(true, true, new GoHistoryProcessListener() {
      @Override
      public boolean shouldShowOutput(boolean isFinishedSuccessfully) {
        return true;
      }
    }, null, result -> {
      if (resultConsumer != null) resultConsumer.consume(result.getStatus() == ExecutionResult.Status.SUCCEEDED);
    });
  }

  private void execute(@Nullable ProgressIndicator indicator,
                       boolean showOutputOnError,
                       @NotNull GoHistoryProcessListener listener,
                       @Nullable String runContentKey,
                       @Nullable Consumer<? super ExecutionResult> resultConsumer) {
    if (indicator != null) indicator.setText(getPresentableName());
    ExecutionResult result = run(indicator, listener);
    if (result.getStatus() != ExecutionResult.Status.CANCELLED) {
      boolean succeeded = result.getStatus() == ExecutionResult.Status.SUCCEEDED;
      if (listener.hasErrorsToOutput(succeeded) && showOutputOnError || listener.shouldShowOutput(succeeded)) {
        showOutput(listener, runContentKey, result);
      }
      if (!succeeded && myShowNotificationsOnError) {
        notify(getPresentableName() + " failed", result.message, NotificationType.ERROR);
      }
      else if (succeeded && myShowNotificationsOnSuccess) {
        notify(getPresentableName() + " finished successfully", "", NotificationType.INFORMATION);
      }
    }
    if (resultConsumer != null) resultConsumer.consume(result);
  }

  @NotNull
  private ExecutionResult run(@Nullable ProgressIndicator indicator, @NotNull GoHistoryProcessListener listener) {
    OSProcessHandler handler;
    try {
      handler = new OSProcessHandler(createCommandLine());
    }
    catch (ExecutionException e) {
      LOG.warn("Cannot run " + getPresentableName() + ": " + e.getMessage());
      return new ExecutionResult(ExecutionResult.Status.FAILED, null, StringUtil.notNullize(e.getMessage()));
    }
    handler.addProcessListener(listener);
    if (indicator != null) showOutputAsStatus(handler, indicator);
    handler.startNotify();
    if (waitForEnd(handler, indicator)) return new ExecutionResult(ExecutionResult.Status.CANCELLED, handler.getExitCode(), "");
    Integer exitCode = handler.getExitCode();
    if (exitCode != null && exitCode == 0) return new ExecutionResult(ExecutionResult.Status.SUCCEEDED, exitCode, "");
    String message = getPresentableName() + " exited with code " + exitCode;
    String stderr = StringUtil.join(listener.getStderr(), "").trim();
    return new ExecutionResult(ExecutionResult.Status.FAILED, exitCode, stderr.isEmpty() ? message : message + "\n" + stderr);
  }

  /** With printing output as status, each output line of the process becomes the indicator's second text. */
  private void showOutputAsStatus(@NotNull ProcessHandler handler, @NotNull ProgressIndicator indicator) {
    if (!myPrintingOutputAsStatus) return;
    handler.addProcessListener(new ProcessListener() {
      @Override
      public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
        String line = event.getText() != null ? event.getText().trim() : "";
        if (!line.isEmpty() && outputType != ProcessOutputTypes.SYSTEM) indicator.setText2(line);
      }
    });
  }

  /** Waits for the started process to end; destroys it if the indicator is cancelled. True if it was. */
  private static boolean waitForEnd(@NotNull ProcessHandler handler, @Nullable ProgressIndicator indicator) {
    while (!handler.waitFor(CANCEL_CHECK_INTERVAL_MS)) {
      if (indicator != null && indicator.isCanceled() || Thread.currentThread().isInterrupted()) {
        handler.destroyProcess();
        handler.waitFor(CANCEL_CHECK_INTERVAL_MS * 50);
        return true;
      }
    }
    return false;
  }

  /** The go executable of the module's SDK; PATH gets the GOPATH bin directories and the SDK's bin in front. */
  @NotNull
  private GeneralCommandLine createCommandLine() throws ExecutionException {
    GoSdk sdk = GoSdkService.getInstance(myProject).getSdk(myModule);
    String executable = myExePath != null ? myExePath : sdk.getGoExecutablePath();
    if (executable == null) throw new ExecutionException("Cannot find the go executable: the Go SDK is not configured");
    TargetEnvironmentRequest request = getTargetEnvironmentFactory().createRequest();
    List<String> parameters = new ArrayList<>();
    for (GoCommandLineParameter parameter : myParameters) {
      try {
        parameters.add(parameter.toValue(request).getTargetValue().blockingGet(0));
      }
      catch (TimeoutException | java.util.concurrent.ExecutionException e) {
        throw new ExecutionException("Cannot pass " + parameter.toPresentableString() + " to the target", e);
      }
    }
    GeneralCommandLine commandLine = new GeneralCommandLine(executable).withParameters(parameters);
    if (!myPassParentEnvironment) commandLine.withParentEnvironmentType(GeneralCommandLine.ParentEnvironmentType.NONE);
    commandLine.withWorkDirectory(myWorkDirectory != null ? myWorkDirectory : myProject.getBasePath());
    if (sdk.getHomePath() != null) commandLine.withEnvironment("GOROOT", sdk.getHomePath());
    try {
      String goPath = GoSdkUtil.retrieveGoPath(myProject, myModule);
      if (!goPath.isEmpty()) commandLine.withEnvironment("GOPATH", goPath);
      String path = GoSdkUtil.retrieveEnvironmentPathForGo(myProject, myModule);
      if (path != null) commandLine.withEnvironment("PATH", path);
    }
    catch (RuntimeException e) {
      // the GOPATH settings could not be read: the go tool falls back to the inherited environment
      LOG.debug(e);
    }
    commandLine.withEnvironment(myExtraEnvironment);
    return commandLine;
  }

  /** Shows the recorded output the way a run console would: the listener replays it into a printing handler. */
  private void showOutput(@NotNull GoHistoryProcessListener listener, @Nullable String runContentKey, @NotNull ExecutionResult result) {
    System.out.println("== " + getPresentableName() + (runContentKey != null ? " [" + runContentKey + "]" : "") + " ==");
    PrintingProcessHandler console = new PrintingProcessHandler();
    console.addProcessListener(new ProcessListener() {
      @Override
      public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
        (outputType == ProcessOutputTypes.STDERR ? System.err : System.out).print(event.getText());
      }
    });
    console.startNotify();
    listener.apply(console);
    System.out.flush();
    System.err.flush();
    System.out.println("== " + (result.myExitCode != null ? "Process finished with exit code " + result.myExitCode : result.message) + " ==");
    console.terminate(result.myExitCode != null ? result.myExitCode : -1);
  }

  private void notify(@NotNull String title, @NotNull String content, @NotNull NotificationType type) {
    GoNotifications.getToolsIntegrationGroup().createNotification(title, content, type).notify(myProject);
  }

  @NotNull
  private String getPresentableName() {
    return myPresentableName != null ? myPresentableName : "go " + StringUtil.join(myParameters, GoCommandLineParameter::toPresentableString, " ");
  }

  /** The end of a run: SUCCEEDED on exit code 0, FAILED on another exit code or if it could not start, CANCELLED. */
  public static final class ExecutionResult {
    public enum Status {SUCCEEDED, FAILED, CANCELLED}

    @NotNull public final Status status;
    @Nullable private final Integer myExitCode;
    @NotNull public final String message;

    private ExecutionResult(@NotNull Status status, @Nullable Integer exitCode, @NotNull String message) {
      this.status = status;
      myExitCode = exitCode;
      this.message = message;
    }

    @NotNull
    public Status getStatus() {
      return status;
    }
  }

  /** The handler of the console the output is shown in: it has no process of its own. */
  public static class PrintingProcessHandler extends ProcessHandler {
    void terminate(int exitCode) {
      notifyProcessTerminated(exitCode);
    }

    @Override
    protected void destroyProcessImpl() {
      notifyProcessTerminated(-1);
    }

    @Nullable
    @Override
    public OutputStream getProcessInput() {
      return null;
    }
  }
}
