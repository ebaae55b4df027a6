/*
 * Bridges the IDE debugger session to a debugger backend reached through a VmConnection. User
 * actions such as step, resume, pause, run-to-position and stop become DlvRequest commands sent
 * through send(), and each resulting DebuggerState goes through the one shared state consumer.
 * When the connection becomes CONNECTED, setup runs once in a fixed order: halt or leave
 * recording, check the Go version, read recorded, multiclient and attach properties and the
 * main.main location, build a path converter, then set breakpoints and resume. Breakpoint changes
 * halt a running target and continue it afterwards, queued one after another through
 * commandInProgress. Thread dumps also halt and continue the target, and both raise
 * complexCommandIsInProcess so user commands are refused meanwhile.
 */
package com.selradex.dlv;

import com.selradex.GoOsManager;
import com.selradex.dlv.attach.GoLocalAttachDebuggerRunner;
import com.selradex.dlv.breakpoint.DlvBreakpointProperties;
import com.selradex.dlv.breakpoint.DlvBreakpointType;
import com.selradex.dlv.breakpoint.DlvErrorBreakpointType;
import com.selradex.dlv.dump.DlvThreadDump;
import com.selradex.dlv.location.DlvPositionConverter;
import com.selradex.dlv.location.DlvPositionConverterFactory;
import com.selradex.dlv.protocol.DlvApi;
import com.selradex.dlv.protocol.DlvRequest;
import com.selradex.dlv.replay.DlvRecordAndReplayRunner;
import com.selradex.execution.DlvRemoteDebugDisconnectOption;
import com.selradex.execution.GoRemoteDebugConfigurationType;
import com.selradex.execution.GoRunConfigurationBase;
import com.selradex.execution.GoRunUtil;
import com.selradex.i18n.GoBundle;
import com.selradex.psi.GoFile;
import com.selradex.sdk.GoPackageUtil;
import com.selradex.sdk.GoSdk;
import com.selradex.sdk.GoSdkService;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.execution.ui.ExecutionConsole;
import com.intellij.icons.AllIcons;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.Anchor;
import com.intellij.openapi.actionSystem.Constraints;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.MessageDialogBuilder;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Consumer;
import com.intellij.util.EnvironmentUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PathUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.io.socketConnection.ConnectionStatus;
import com.intellij.xdebugger.DefaultDebugProcessHandler;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;
import com.intellij.xdebugger.frame.XExecutionStack;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XSuspendContext;
import com.intellij.xdebugger.impl.XDebugSessionImpl;
import com.intellij.xdebugger.impl.XDebuggerManagerImpl;
import com.intellij.xdebugger.stepping.XSmartStepIntoHandler;

import gnu.trove.TIntHashSet;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;
import org.jetbrains.debugger.ExecutionStackView;
import org.jetbrains.debugger.ProcessHandlerWrapper;
import org.jetbrains.debugger.RejectErrorReporter;
import org.jetbrains.debugger.StepAction;
import org.jetbrains.debugger.Vm;
import org.jetbrains.debugger.connection.RemoteVmConnection;
import org.jetbrains.debugger.connection.VmConnection;

public final class DlvDebugProcess extends XDebugProcess implements Disposable {
  /**
   * Go versions at or above this, but below the backend's own minimum, only get a warning; older
   * ones get an error and stop the session unless a registry key allows them.
   */
  public static final String MIN_SUPPORTED_GO_VERSION = "1.10";
  /**
   * Parsed once at class load; requireNonNull makes class initialization fail if parsing returns
   * null.
   */
  private static final DlvGoVersion MIN_SUPPORTED_GO_VERSION_GOLAND = Objects.requireNonNull(DlvGoVersion.parse(MIN_SUPPORTED_GO_VERSION));
  /**
   * Link target inside the recording status message; the hyperlink listener compares click
   * descriptions with it to stop recording.
   */
  @NonNls
  private static final String STOP_RECORDING_HREF = "#stoprecording";

  /**
   * Upper bound, in milliseconds, that stopAsync blocks waiting for the launched process to end
   * after detaching.
   */
  private static final long KILL_DELAY_MS = 3000;
  /**
   * Targets older than this Go version get the extra stepOut handling in continueVm.
   */
  private static final DlvGoVersion STEP_OUT_FROM_METHOD_VERSION = Objects.requireNonNull(DlvGoVersion.parse("1.14"));
  /**
   * Error text put into the state on macOS when the backend reports a bare "bad access";
   * isErrorBreakpoint treats it as an error stop.
   */
  private static final String NIL_DEREFERENCE_ERROR = "bad access: nil dereference";

  /**
   * Page size used when paging through goroutines in findGoroutine.
   */
  static final int DEFAULT_GOROUTINE_PACK_SIZE = 10000;
  /**
   * Default page size for thread dumps, where each goroutine also costs a stacktrace request;
   * setGoroutineWithStackPackSize can override it.
   */
  private static final int GOROUTINES_WITH_STACK_PACK_SIZE = 1000;

  private final DlvEditorsProvider myEditorsProvider = new DlvEditorsProvider();

  /**
   * Its status decides which breakpoint handlers are exposed, whether commands may run and whether
   * shutdown does anything.
   */
  private final VmConnection<?> myConnection;

  /**
   * Null when no process was launched for the session; then a default process handler and the
   * superclass console are used.
   */
  @Nullable
  private final ExecutionResult myExecutionResult;
  /**
   * One handler instance is shared for the whole session.
   */
  private final DlvSmartStepIntoHandler mySmartStepIntoHandler;
  /**
   * One handler array kept for the session; getBreakpointHandlers swaps in an empty array once the
   * connection is gone.
   */
  private final XBreakpointHandler<?>[] myBreakpointHandlers = new XBreakpointHandler<?>[]{new MyBreakpointHandler()};

  /**
   * Makes setup run once, although both the state listener and checkCanInitBreakpoints can start
   * it.
   */
  private final AtomicBoolean breakpointsInitiated = new AtomicBoolean();
  /**
   * Set after all initial breakpoints are registered, or at once for a core dump; until then
   * needToHalt is false, so initial breakpoints are sent without halting and continuing.
   */
  private final AtomicBoolean breakpointsInitFinished = new AtomicBoolean();
  /**
   * True while a multi-request sequence runs, such as halt, work, continue;
   * checkCanPerformCommands refuses user commands while it is set.
   */
  final AtomicBoolean complexCommandIsInProcess = new AtomicBoolean();
  /**
   * While set, needToHalt returns false, so breakpoint changes are sent without halting the
   * target.
   */
  final AtomicBoolean consumingState = new AtomicBoolean();
  /**
   * Makes stopAsync run its shutdown once, and suppresses the unexpected-disconnect notification
   * after shutdown has begun.
   */
  private final AtomicBoolean myShutdownStarted = new AtomicBoolean();

  private final boolean myRemote;
  /**
   * One permit, so tryAcquire in getThreadDump lets only one dump run at a time; zero free permits
   * means a dump is in progress.
   */
  private final Semaphore myThreadDumpSemaphore = new Semaphore(1);
  /**
   * Incremented for each dump so every dump gets the next number as its name.
   */
  private final AtomicInteger myThreadDumpCount = new AtomicInteger();
  private final String myUnknownFunctionName;
  /**
   * Last finished dump, passed to the constructor of the next dump.
   */
  private final AtomicReference<DlvThreadDump> myLastDump = new AtomicReference<>();
  private final AtomicReference<DlvThreadDump> myLastSelectedDump = new AtomicReference<>();

  /**
   * Set from the backend's Recorded reply; a recording with no trace directory counts as a core
   * dump, so it is never resumed.
   */
  private volatile boolean myRecorded;
  private volatile boolean mySupportReverseExecution;
  /**
   * Queried only for remote sessions; local sessions keep false, which affects the disconnect
   * dialogs.
   */
  private volatile boolean myMultiClient;
  private volatile boolean myAttachedToExistingProcess;
  /**
   * Stays null for local sessions built without -trimpath; then remote and local paths are used
   * unchanged in both directions.
   */
  private volatile DlvPositionConverter myPositionConverter;
  /**
   * First location found for main.main, or null; dispose clears it.
   */
  private volatile DlvApi.Location myMainFileLocation;

  private final DlvValueRenderers myRenderers = new DlvValueRenderers();

  /**
   * Read by the state consumer; setShowThreads also refreshes state so views pick up a new value.
   */
  volatile boolean myShowThreads;
  /**
   * When true, shutdown skips halting and thread dumps return null at once.
   */
  volatile boolean myProcessExited;
  volatile DlvBreakpointReachedCallback myBreakpointReachedCallback;
  /**
   * Set in the constructor when the record-and-replay runner started the session; stopAsync then
   * only detaches, and the status message offers a stop-recording link.
   */
  volatile boolean myRecordingInProgress;

  /**
   * Kept only so the waiting-for-connection message can show where the session is connecting.
   */
  private volatile InetSocketAddress myAddress;
  /**
   * Null until checkGoVersion parses the target's version; stays null if parsing fails, which
   * skips the older-Go stepOut handling.
   */
  private volatile DlvGoVersion myGoVersion;
  /**
   * Non-positive values, including the initial -1, mean the default page size is used.
   */
  private volatile int myGoroutineWithStackPackSize = -1;
  
  /**
   * Every DebuggerState from commands, refreshes and error reports flows through this one
   * function.
   */
  @NotNull
  private final Function<DlvApi.DebuggerState, Promise<Void>> myStateConsumer = new DlvStateConsumer(this);

  /**
   * Promise of the newest queued breakpoint operation; each new operation waits for the one before
   * it to finish, with success or failure.
   */
  private final AtomicReference<Promise<?>> commandInProgress = new AtomicReference<>();

  /**
   * IDE breakpoint to backend breakpoint id; filled when creation succeeds, emptied on unregister,
   * and its ids are also cleared when stopping with LEAVE_RUNNING.
   */
  final Map<XBreakpoint<DlvBreakpointProperties>, Integer> breakpoints = new ConcurrentHashMap<>();

  public DlvDebugProcess(@NotNull XDebugSession session,
                         @NotNull VmConnection<?> connection,
                         @Nullable ExecutionResult er,
                         boolean remote) {
    super(session);
    myConnection = connection;
    myExecutionResult = er;
    mySmartStepIntoHandler = new DlvSmartStepIntoHandler(session);
    myRemote = remote;
    // Only XDebugSessionImpl exposes its execution environment; other session types never mark a
    // recording in progress.
    if (session instanceof XDebugSessionImpl) {
      ExecutionEnvironment env = ((XDebugSessionImpl)session).getExecutionEnvironment();
      if (env != null && env.getRunner() instanceof DlvRecordAndReplayRunner) {
        myRecordingInProgress = true;
      }
    }
    myUnknownFunctionName = GoBundle.message("go.debugger.unknown.function.name");
    // Pausing is supported because startPausing suspends through the VM's suspend context manager.
    session.setPauseActionSupported(true);
  }

  /**
   * @deprecated the readOnly argument is ignored, use the four-argument constructor instead
   */
  @Deprecated
  public DlvDebugProcess(@NotNull XDebugSession session,
                         @NotNull VmConnection<?> connection, @Nullable ExecutionResult er, boolean remote, boolean readOnly) {
    // The readOnly flag is dropped; behavior matches the four-argument constructor.
    this(session, connection, er, remote);
  }

  public boolean isShowThreads() {
    return myShowThreads;
  }

  public void setShowThreads(boolean showThreads) {
    // Fetching state again makes the consumer rebuild views with the new setting.
    myShowThreads = showThreads;
    consumeDebuggerState();
  }

  private void consumeDebuggerState() {
    // Requests fresh state from the backend; a failure is only logged.
    send(new DlvRequest.State())
      .thenAsync(state -> consumeDebuggerState(state))
      .onError(DlvVm.LOG::info);
  }

  @NotNull
  Promise<Void> consumeDebuggerState(@NotNull DlvApi.DebuggerState debuggerState) {
    // Starts from a resolved promise, so every state goes through the shared consumer and the
    // caller gets a promise of its completion.
    return Promises.resolvedPromise(debuggerState).thenAsync(myStateConsumer::apply);
  }

  @NotNull
  Promise<Void> consumeStateWithError(@NotNull String message) {
    // Fetches the current state and overwrites its err field, so the consumer reports the given
    // message as the stop reason.
    return send(new DlvRequest.State()).thenAsync(state -> {
      state.err = message;
      return consumeDebuggerState(state);
    });
  }

  @Nullable
  public VirtualFile findFile(@Nullable DlvApi.Location location) {
    return findFile(location != null ? location.file : null);
  }

  @Nullable
  public VirtualFile findFile(@Nullable String remotePath) {
    // A null or empty path gives null at once.
    if (StringUtil.isEmpty(remotePath)) return null;
    // With a converter, its answer is final and the fallbacks below are not tried.
    if (myPositionConverter != null) {
      return myPositionConverter.toLocalFile(remotePath);
    }
    VirtualFile file = LocalFileSystem.getInstance().findFileByPath(remotePath);
    if (file != null) return file;
    // Windows fallback: each case-insensitive "c:/go" in the path is replaced by the SDK home URL,
    // for example "c:/go/src/fmt/print.go" becomes the home URL followed by "/src/fmt/print.go".
    if (GoOsManager.isWindows()) {
      Project project = getSession().getProject();
      // For a disposed project the SDK service is not asked, and GoSdk.NULL is used instead.
      GoSdk sdk = !project.isDisposed() ? GoSdkService.getInstance(project).getSdk(DlvUtil.getModule(getSession())) : GoSdk.NULL;
      if (sdk.isValid()) {
        String newUrl = StringUtil.replaceIgnoreCase(remotePath, "c:/go", sdk.getHomeUrl());
        return VirtualFileManager.getInstance().findFileByUrl(newUrl);
      }
    }
    return null;
  }

  @Nullable
  public VirtualFile getMainFile() {
    return findFile(myMainFileLocation);
  }

  public void connect(@NotNull InetSocketAddress address) {
    // Only a RemoteVmConnection can be opened to an address, and only while still NOT_CONNECTED;
    // otherwise an IllegalStateException is thrown.
    if (!(myConnection instanceof RemoteVmConnection)) {
      throw new IllegalStateException(GoBundle.message("go.debugger.cannot.connect.non.remote"));
    }
    if (myConnection.getState().getStatus() != ConnectionStatus.NOT_CONNECTED) {
      throw new IllegalStateException(GoBundle.message("go.debugger.cannot.connect.twice"));
    }
    myAddress = address;
    DlvVm.LOG.debug("Open connection to " + address);
    ((RemoteVmConnection)myConnection).open(address).onError(err -> {
      String reason = err.getMessage();
      DlvVm.LOG.debug("Connection to " + address + " failed", err);
      showNotification(getSession().getProject(), NotificationType.WARNING,
                       StringUtil.isEmpty(reason) ? GoBundle.message("go.debugger.connection.failed.generic.message", address) : reason);
      getSession().stop();
    });
  }

  public boolean supportsReverseExecution() {
    return mySupportReverseExecution;
  }

  @NotNull
  @Override
  protected ProcessHandler doGetProcessHandler() {
    // Without a launched process, a default handler that is destroyed silently on close is
    // returned; otherwise the real handler is wrapped for this process.
    ProcessHandler handler = myExecutionResult != null ? myExecutionResult.getProcessHandler() : null;
    if (handler == null) {
      return new DefaultDebugProcessHandler() {
        @Override
        public boolean isSilentlyDestroyOnClose() {
          return true;
        }
      };
    }
    return new ProcessHandlerWrapper(this, handler);
  }

  static boolean isErrorBreakpoint(@Nullable DlvApi.Breakpoint breakpoint, @Nullable String state) {
    // && binds tighter than ||, so either an error-type breakpoint, or on macOS a state error
    // equal to NIL_DEREFERENCE_ERROR, makes this true.
    return breakpoint != null && DlvErrorBreakpointType.isErrorBreakpoint(breakpoint) ||
           SystemInfo.isMac && NIL_DEREFERENCE_ERROR.equals(state);
  }

  @Nullable
  private DlvCommandProcessor getProcessor() {
    // Null until the connection holds a DlvVm, so send fails early before connecting.
    DlvVm vm = ObjectUtils.tryCast(myConnection.getVm(), DlvVm.class);
    return vm != null ? vm.getCommandProcessor() : null;
  }

  @NotNull
  <T> Promise<T> send(@NotNull DlvRequest<T> request) {
    DlvCommandProcessor processor = getProcessor();
    // With no processor the request is never sent, so its buffer is released here and the caller
    // gets a rejected promise.
    if (processor == null) {
      request.getBuffer().release();
      return Promises.rejectedPromise();
    }
    // Failed breakpoint conditions and macOS "bad access" errors become a stop report through
    // consumeStateWithError, and other errors are only logged; the returned promise still rejects
    // in all three cases.
    return processor.send(request)
      .onError(t -> {
        @NonNls String message = t.getMessage();
        if (isConditionEvaluationFailed(message)) {
          consumeStateWithError(message);
        }
        else if (SystemInfo.isMac && "bad access".equals(message)) {
          consumeStateWithError(NIL_DEREFERENCE_ERROR);
        }
        else {
          DlvVm.LOG.info(t);
        }
      });
  }

  private static boolean isConditionEvaluationFailed(@NonNls @Nullable String message) {
    // Matches the backend's error prefixes for a breakpoint condition that could not be evaluated;
    // null gives false.
    return message != null && (
      message.startsWith("error evaluating expression:") ||
      message.startsWith("condition expression unreadable:") ||
      message.startsWith("condition expression not boolean")
    );
  }

  @Override
  public XBreakpointHandler<?> @NotNull [] getBreakpointHandlers() {
    // After a disconnect, detach or failed connection no handlers are offered, so breakpoint edits
    // are not sent to a backend that is gone.
    ConnectionStatus status = myConnection.getState().getStatus();
    switch (status) {
      case DISCONNECTED, DETACHED, CONNECTION_FAILED -> {
        return XBreakpointHandler.EMPTY_ARRAY;
      }
      default -> {
        return myBreakpointHandlers;
      }
    }
  }

  @Override
  @NotNull
  public ExecutionConsole createConsole() {
    ExecutionResult executionResult = myExecutionResult;
    // Uses the launched process's console if there is one, otherwise the default console.
    return executionResult == null ? super.createConsole() : executionResult.getExecutionConsole();
  }

  @Override
  public void dispose() {
    // Only the main location is cleared; the connection is closed separately by stopAsync.
    myMainFileLocation = null;
  }

  public boolean checkCanInitBreakpoints() {
    // The listener starts setup on CONNECTED, and stops the session with a warning on a disconnect
    // that happens before stopAsync began; views are rebuilt on every change.
    myConnection.stateChanged(state -> {
      String statusText = state.getStatus().getStatusText();
      String msg = state.getMessage();
      // The message is added in parentheses only when it differs from the status text.
      String details = msg.equals(statusText) ? "" : " (" + msg + ")";
      DlvVm.LOG.debug("Connection state changed: status=" + statusText + details);
      if (state.getStatus() == ConnectionStatus.CONNECTED) {
        initBreakpointHandlersAndSetBreakpoints();
      }
      else if (myConnection.getState().getStatus() == ConnectionStatus.DISCONNECTED && !myShutdownStarted.get()) {
        showNotification(getSession().getProject(), NotificationType.WARNING, GoBundle.message("go.debugger.disconnected.unexpectedly"));
        if (!getSession().isStopped()) getSession().stop();
      }
      getSession().rebuildViews();
      return null;
    });

    // Covers the case where the connection was already up before the listener was added;
    // breakpointsInitiated keeps the second trigger harmless.
    if (connected()) {
      initBreakpointHandlersAndSetBreakpoints();
    }
    // Always false, so the session does not set breakpoints itself; setAndResume does it once
    // setup is finished.
    return false;
  }

  private void initBreakpointHandlersAndSetBreakpoints() {
    if (!breakpointsInitiated.compareAndSet(false, true)) return;
    DlvVm.LOG.debug("Init debug session");
    Vm vm = myConnection.getVm();
    assert vm != null : "Vm should be initialized";
    // Each step starts only after the previous promise resolves, so a rejection, such as an
    // unsupported Go version, skips every later step including breakpoint setup.
    prepareDelveForInit()
      .thenAsync(o -> checkGoVersion())
      .thenAsync(o -> retrieveRemoteProperties())
      .thenAsync(o -> initPositionConverter())
      .thenAsync(o -> initBreakpoints());
  }

  @NotNull
  private Promise<?> initBreakpoints() {
    // A recording that cannot run in reverse is only inspected: its state is shown and the target
    // is never resumed.
    if (isCoreDump()) {
      breakpointsInitFinished.set(true);
      consumeDebuggerState();
    }
    else {
      setAndResume();
    }
    return Promises.resolvedPromise();
  }

  private boolean isCoreDump() {
    return myRecorded && !mySupportReverseExecution;
  }

  @NotNull
  private Promise<?> initPositionConverter() {
    // Local sessions built without -trimpath use paths unchanged, so no converter is built; the
    // source list is still requested when debug logging is on.
    if (!myRemote && !isUseTrimPaths()) {
      return DlvVm.LOG.isDebugEnabled() ? send(new DlvRequest.ListSources()).onError(DlvVm.LOG::info) : Promises.resolvedPromise();
    }

    return send(new DlvRequest.ListSources())
      .onSuccess(list -> setPositionConverter(list))
      .onError(DlvVm.LOG::info);
  }

  private boolean isUseTrimPaths() {
    // Looks for -trimpath in the tool parameters, then in the configuration's GOFLAGS, then in the
    // IDE's own GOFLAGS only when the parent environment is passed.
    RunProfile profile = getSession().getRunProfile();
    if (!(profile instanceof GoRunConfigurationBase)) return false;
    if (hasTrimPath(((GoRunConfigurationBase<?>)profile).getGoToolParams())) return true;
    if (hasTrimPath(((GoRunConfigurationBase<?>)profile).getCustomEnvironment().get("GOFLAGS"))) return true;
    String systemGoFlags = ((GoRunConfigurationBase<?>)profile).isPassParentEnvironment()
                       ? EnvironmentUtil.getEnvironmentMap().get("GOFLAGS") : null;
    return hasTrimPath(systemGoFlags);
  }

  private static boolean hasTrimPath(@Nullable String params) {
    // Any parameter starting with "-trimpath" counts, whatever follows it.
    return params != null && GoRunUtil.findParam(params, p -> p.startsWith("-trimpath")) != null;
  }

  @NotNull
  private Promise<?> retrieveRemoteProperties() {
    // Reverse execution needs both a recording and a non-empty trace directory.
    return send(new DlvRequest.Recorded())
      .onSuccess(info -> {
        myRecorded = info.Recorded;
        mySupportReverseExecution = myRecorded && StringUtil.isNotEmpty(info.TraceDirectory);
      })
      .thenAsync(o -> myRemote ? send(new DlvRequest.IsMulticlient()).onSuccess(result -> myMultiClient = result) : Promises.resolvedPromise())
      .thenAsync(o -> myRemote
                      ? send(new DlvRequest.AttachedToExistingProcess()).onSuccess(result -> myAttachedToExistingProcess = result)
                      : Promises.resolvedPromise())
      .thenAsync(o -> send(new DlvRequest.FindLocation("main.main")))
      .onSuccess(locations -> myMainFileLocation = ContainerUtil.getFirstItem(locations));
  }

  @NotNull
  private Promise<?> prepareDelveForInit() {
    // Flag is set for the whole sequence and cleared on both success and failure.
    complexCommandIsInProcess.set(true);

    return send(new DlvRequest.State(true))
      .thenAsync(state -> {
        // A recording target is asked for state again with the flag false; a running target is
        // halted; a stopped target is left as it is.
        if (state.recording) {
          return send(new DlvRequest.State(false));
        }
        if (state.running) {
          return command("halt");
        }
        return Promises.resolvedPromise(state);
      })
      .onProcessed(s -> complexCommandIsInProcess.set(false));
  }

  @NotNull
  private Promise<?> checkGoVersion() {
    return send(new DlvRequest.GetVersion())
      .thenAsync(version -> {
        // An unparsable minimum, like an unparsable target version below, skips the check and lets
        // setup continue.
        DlvGoVersion minDelveVersion = DlvGoVersion.parse(version.MinSupportedVersionOfGo);
        if (minDelveVersion == null) {
          DlvVm.LOG.warn("Cannot parse minimum supported go version '" + version.MinSupportedVersionOfGo + "', continue without version check");
          return Promises.resolvedPromise();
        }

        @NonNls String goVersionPrefix = "Go cmd/compile ";
        // The "Go cmd/compile " prefix is stripped before parsing the target's version.
        String targetGoVersion = StringUtil.trimStart(version.TargetGoVersion, goVersionPrefix);
        DlvGoVersion actualGoVersion = DlvGoVersion.parse(targetGoVersion);
        if (actualGoVersion == null) {
          DlvVm.LOG.warn("Cannot parse go version '" + version.TargetGoVersion + "', continue without version check");
          return Promises.resolvedPromise();
        }
        // Stored before the support check, so continueVm's older-Go handling works even for
        // versions that are only warned about.
        myGoVersion = actualGoVersion;

        Project project = getSession().getProject();
        // Example: with a backend minimum of 1.17, a 1.12 target is at least 1.10 and gets a
        // warning; a 1.9 target gets an error, a console line and a stopped session unless the
        // registry key is set.
        if (!actualGoVersion.isAfterOrEqual(minDelveVersion)) {
          String targetVersion = StringUtil.trimStart(targetGoVersion, "go");
          if (actualGoVersion.isAfterOrEqual(MIN_SUPPORTED_GO_VERSION_GOLAND)) {
            String msg = GoBundle.message("go.debugger.go.version.is.not.officially.supported", targetVersion, version.MinSupportedVersionOfGo);
            showNotification(project, NotificationType.WARNING, msg);
          }
          else {
            String msg = GoBundle.message("go.debugger.go.version.is.not.supported", targetVersion, version.MinSupportedVersionOfGo);
            showNotification(project, NotificationType.ERROR, msg);
            getSession().getConsoleView().print(msg, ConsoleViewContentType.LOG_ERROR_OUTPUT);
            if (!Registry.is("go.debugger.allow.unsupported.go.versions")) {
              getSession().stop();
              // Rejecting stops the setup chain, so breakpoints are never set.
              return Promises.rejectedPromise();
            }
          }
        }
        return Promises.resolvedPromise();
      });
  }

  public static void showNotification(@NotNull Project project, @NotNull NotificationType type,
                                      @NotNull @NlsContexts.NotificationContent String msg) {
    // Posts to the debugger notification group of the IDE platform.
    XDebuggerManagerImpl.NOTIFICATION_GROUP.createNotification(msg, type).notify(project);
  }

  private void setAndResume() {
    // Makes the session register every enabled breakpoint, which queues set requests in
    // MyBreakpointHandler.
    ReadAction.run(() -> getSession().initBreakpoints());
    // The handler is absent when getBreakpointHandlers returns the empty array after a disconnect;
    // then setup is marked finished at once.
    MyBreakpointHandler handler = ContainerUtil.findInstance(getBreakpointHandlers(), MyBreakpointHandler.class);
    if (handler != null) {
      handler.onBreakpointsInitialized(() -> {
        // Marked finished before resuming, so breakpoints added after the target runs again go
        // through halt and continue.
        breakpointsInitFinished.set(true);
        resumeIfSuspended();
      });
    }
    else {
      breakpointsInitFinished.set(true);
      resumeIfSuspended();
    }
  }

  private void resumeIfSuspended() {
    complexCommandIsInProcess.set(true);
    // Continues only when a state came back and the target is stopped; a failed state request
    // leaves it as it is.
    send(new DlvRequest.State(true)).onProcessed(state -> {
      complexCommandIsInProcess.set(false);
      if (state != null && !state.running) {
        continueVm(StepAction.CONTINUE);
      }
    });
  }

  private void setPositionConverter(@NotNull List<String> sourcesList) {
    // Paths are turned into forward-slash form and nulls are dropped before the converter is
    // built.
    Set<String> remotePaths = ContainerUtil.map2SetNotNull(sourcesList, s -> PathUtil.toSystemIndependentName(s));
    myPositionConverter = DlvPositionConverterFactory.create(getSession().getProject(), DlvUtil.getModule(getSession()), remotePaths);
  }

  public void rewind() {
    // Goes through command, so the resulting stop is shown like any other.
    command("rewind");
  }

  @NotNull
  private Promise<DlvApi.DebuggerState> command(@NotNull String name) {
    return command(new DlvRequest.Command(name));
  }

  @NotNull
  Promise<DlvApi.DebuggerState> command(@NotNull DlvRequest<? extends DlvApi.DebuggerState> request) {
    // The state is consumed first, then the original state is handed back to the caller.
    return send(request).thenAsync(state -> consumeDebuggerState(state).thenAsync(q -> Promises.resolvedPromise(state)));
  }

  @NotNull
  DlvSmartStepInto getSmartStepInto() {
    return new DlvSmartStepInto(this);
  }

  private void continueVm(@NotNull StepAction stepAction) {
    switch (stepAction) {
      case CONTINUE -> command("continue");
      case IN -> command("step");
      case OVER -> command("next");
      case OUT -> {
        // older Go versions: step out once more when stopped in a frame without position inside a pointer method
        if (myGoVersion != null && !myGoVersion.isAfterOrEqual(STEP_OUT_FROM_METHOD_VERSION)) {
          send(new DlvRequest.Command("stepOut"))
            .thenAsync(state -> {
              DlvApi.Thread thread = state.currentThread;
              if (thread != null &&
                  !state.exited &&
                  state.err == null &&
                  StringUtil.isEmpty(thread.file) &&
                  thread.line == 0 &&
                  isPointerMethod(thread.function)) {
                return send(new DlvRequest.Command("stepOut"));
              }
              return Promises.resolvedPromise(state);
            })
            .thenAsync(state -> consumeDebuggerState(state));
          return;
        }
        command("stepOut");
      }
      // Any other step action does nothing.
      default -> {
      }
    }
  }

  private static boolean isPointerMethod(@Nullable DlvApi.Function function) {
    String name = function != null ? function.name : null;
    // Pointer-receiver methods have ".(*" in their name, for example "main.(*T).Run".
    return name != null && name.contains(".(*");
  }

  @Nullable
  private CharSequence getFirstLine(@Nullable String remoteFilePath) {
    VirtualFile file = findFile(remoteFilePath);
    if (file == null) return null;

    Document doc = ReadAction.compute(() -> FileDocumentManager.getInstance().getDocument(file));
    if (doc == null) return null;

    // A document with one line or none is returned whole; otherwise the text up to the start of
    // line two, newline included, so "package a\nfunc f(){}" gives "package a\n".
    if (doc.getLineCount() <= 1) return doc.getCharsSequence();

    int lineEndOffset = doc.getLineStartOffset(1);
    return doc.getText().subSequence(0, lineEndOffset);
  }

  @Override
  public void runToPosition(@NotNull XSourcePosition position, @Nullable XSuspendContext context) {
    VirtualFile file = position.getFile();
    int line = position.getLine();
    // A temporary breakpoint is set on the 1-based line and cleared after the continue finishes;
    // if creating it fails the target simply continues.
    send(new DlvRequest.CreateBreakpoint(locationPath(file), line + 1, null))
      .onSuccess(b -> command("continue").onProcessed(o -> send(new DlvRequest.ClearBreakpoint(b.id))))
      .onError(t -> command("continue"));
  }

  @NotNull
  public Promise<Object> stopAsync() {
    // Shutdown runs at most once and never after dispose; later calls resolve at once.
    if (!Disposer.isDisposed(this) && myShutdownStarted.compareAndSet(false, true)) {
      if (!connected()) return Promises.resolvedPromise();

      if (myRecordingInProgress) {
        // While recording, the connection is only detached and closed, without halt or detach
        // requests.
        myConnection.detachAndClose();
        return Promises.resolvedPromise();
      }

      DlvDisconnectOption disconnectOption = getDisconnectOption();
      complexCommandIsInProcess.set(true);
      if (disconnectOption == DlvDisconnectOption.LEAVE_RUNNING) {
        // For LEAVE_RUNNING on a live target: halt, clear every breakpoint, continue, then dispose
        // and close; for an exited target these requests are skipped.
        return (myProcessExited ? Promises.resolvedPromise() : send(new DlvRequest.Command("halt"))
          .thenAsync(o -> clearBreakpoints())
          .thenAsync(o -> {
            send(new DlvRequest.Command("continue"));
            return Promises.resolvedPromise();
          }))
          .onProcessed(o -> {
            complexCommandIsInProcess.set(false);
            Disposer.dispose(this);
            myConnection.detachAndClose();
          });
      }
      // Other options: halt unless exited, then always send Detach, which also kills the target
      // when the option is KILL.
      return (myProcessExited ? Promises.resolvedPromise() : send(new DlvRequest.Command("halt")))
        .thenAsync(o -> send(new DlvRequest.Detach(disconnectOption == DlvDisconnectOption.KILL)))
        .onProcessed(o -> {
          complexCommandIsInProcess.set(false);
          Disposer.dispose(this);
          myConnection.detachAndClose();
          if (myExecutionResult != null) {
            // Blocks up to KILL_DELAY_MS for the launched process to end.
            myExecutionResult.getProcessHandler().waitFor(KILL_DELAY_MS);
          }
        });
    }
    return Promises.resolvedPromise();
  }

  @Nullable
  private DlvDisconnectOption getDisconnectOption() {
    // Null when the VM is not a DlvVm.
    DlvDisconnectOption defaultDisconnectOption = ObjectUtils.doIfCast(myConnection.getVm(), DlvVm.class, vm -> vm.getDisconnectOption());
    // Local sessions that launched the target use the VM's default with no dialog.
    if (!myRemote && !myAttachedToExistingProcess) return defaultDisconnectOption;

    AtomicReference<DlvDisconnectOption> resultRef = new AtomicReference<>();
    // The dialogs must run on the UI thread, so the calling thread blocks until an answer comes
    // back.
    ApplicationManager.getApplication().invokeAndWait(() -> {
      resultRef.set(askForDisconnectOption(defaultDisconnectOption));
    });
    return resultRef.get();
  }

  @Nullable
  private DlvDisconnectOption askForDisconnectOption(@Nullable DlvDisconnectOption disconnectOption) {
    Project project = getSession().getProject();
    DlvDisconnectOption result = disconnectOption;
    GoRemoteDebugConfigurationType.DlvRemoteDebugConfiguration config =
      ObjectUtils.tryCast(getSession().getRunProfile(), GoRemoteDebugConfigurationType.DlvRemoteDebugConfiguration.class);
    boolean shouldAsk = config != null && config.getDisconnectOption() == DlvRemoteDebugDisconnectOption.ASK;
    // Only for remote sessions whose configuration says ASK and whose default is LEAVE_RUNNING: a
    // multiclient backend asks whether to stop it, and any other backend is always detached.
    if (myRemote && shouldAsk && result == DlvDisconnectOption.LEAVE_RUNNING) {
      if (myMultiClient) {
        String message = myProcessExited
                         ? GoBundle.message("go.debugger.process.terminated.stop.remote.delve.message")
                         : GoBundle.message("go.debugger.stop.remote.delve.message");
        MessageDialogBuilder.YesNo dialog = MessageDialogBuilder.yesNo(GoBundle.message("go.debugger.stop.remote.delve.title"), message)
          .doNotAsk(getDoNotAskOption(config));
        if (dialog.ask(project)) {
          result = DlvDisconnectOption.DETACH;
        }
      }
      else {
        result = DlvDisconnectOption.DETACH;
      }
    }

    boolean isAttachedToLocalProcess = GoLocalAttachDebuggerRunner.isAttachedToLocalProcess(myExecutionResult);
    // A target that was attached to and is still alive, when not attached through the local attach
    // runner, gets one more dialog: Yes turns a detach into a kill.
    if (!isAttachedToLocalProcess && myAttachedToExistingProcess && !myProcessExited && result == DlvDisconnectOption.DETACH) {
      String message = GoBundle.message("go.debugger.kill.existing.process.message");
      MessageDialogBuilder.YesNo dialog = MessageDialogBuilder.yesNo(GoBundle.message("go.debugger.kill.existing.process.title"), message);
      if (dialog.ask(project)) {
        result = DlvDisconnectOption.KILL;
      }
    }
    return result;
  }

  @NotNull
  private static DialogWrapper.DoNotAskOption.Adapter getDoNotAskOption(@NotNull GoRemoteDebugConfigurationType.DlvRemoteDebugConfiguration runConfig) {
    return new DialogWrapper.DoNotAskOption.Adapter() {
      @Override
      public void rememberChoice(boolean isSelected, int exitCode) {
        // With "do not ask" ticked, Yes is remembered as STOP and any other answer as LEAVE; the
        // choice is also saved on cancel.
        if (isSelected) {
          runConfig.setDisconnectOption(exitCode == Messages.YES 
                                        ? DlvRemoteDebugDisconnectOption.STOP 
                                        : DlvRemoteDebugDisconnectOption.LEAVE);
        }
      }

      @Override
      public boolean shouldSaveOptionsOnCancel() {
        return true;
      }
    };
  }

  private Promise<?> clearBreakpoints() {
    // Clears every breakpoint the backend lists, then any locally mapped id it did not list; the
    // id set keeps each id from being cleared twice.
    return send(new DlvRequest.ListBreakpoints())
      .thenAsync(currentlySetBreakpoints -> {
        List<Promise<DlvApi.Breakpoint>> promises = new ArrayList<>();
        TIntHashSet processed = new TIntHashSet();
        for (DlvApi.Breakpoint breakpoint : currentlySetBreakpoints) {
          processed.add(breakpoint.id);
          promises.add(send(new DlvRequest.ClearBreakpoint(breakpoint.id)));
        }
        // also clear locally known breakpoints that delve did not report
        breakpoints.values().forEach(id -> {
          if (id != null && processed.add(id)) {
            promises.add(send(new DlvRequest.ClearBreakpoint(id)));
          }
        });
        // Finishes only after every clear request has finished.
        return Promises.collectResults(promises);
      });
  }

  @NotNull
  private AsyncPromise<Void> pauseIfNeededAndProcess(@NotNull Computable<Promise<?>> c) {
    AsyncPromise<Void> newPromise = new AsyncPromise<>();
    Promise<?> oldPromise = commandInProgress.getAndSet(newPromise);
    if (oldPromise != null) {
      oldPromise.onProcessed(o -> pauseIfNeededAndProcess(c, newPromise));
    }
    else {
      pauseIfNeededAndProcess(c, newPromise);
    }
    return newPromise;
  }

  private void pauseIfNeededAndProcess(@NotNull Computable<Promise<?>> c, @NotNull AsyncPromise<?> callback) {
    // With no halt needed the work runs directly; otherwise the target is halted, the work runs
    // only if the halt succeeded, and continue is sent only while still connected.
    if (!needToHalt()) {
      c.compute().onProcessed(o -> callback.setResult(null));
      return;
    }

    complexCommandIsInProcess.set(true);
    send(new DlvRequest.Command("halt"))
      .thenAsync(o -> c.compute())
      .onProcessed(o -> {
        complexCommandIsInProcess.set(false);
        if (connected()) {
          command("continue");
        }
        // The callback always resolves with null, so a failed operation does not block the queue.
        callback.setResult(null);
      });
  }

  private boolean needToHalt() {
    // No halt before setup is finished, when disconnected, when the session is already paused, or
    // while a state is being consumed.
    return breakpointsInitFinished.get() && connected() && !getSession().isPaused() && !consumingState.get();
  }

  public boolean connected() {
    return myConnection.getState().getStatus() == ConnectionStatus.CONNECTED;
  }

  @NotNull
  private String locationPath(@NotNull VirtualFile file) {
    // Falls back to the local path when there is no converter or it cannot map the file.
    if (myPositionConverter != null) {
      String remotePath = myPositionConverter.toRemotePath(file);
      if (remotePath != null) {
        return remotePath;
      }
    }
    //noinspection ConstantConditions
    return file.getPath();
  }

  @NotNull
  public DlvValueRenderers getRenderers() {
    return myRenderers;
  }

  @Nullable
  public static DlvDebugProcess getCurrentProcess(@Nullable Project project) {
    // Null when there is no project, no current session, or the session belongs to another
    // debugger.
    XDebugSession session = project != null ? XDebuggerManager.getInstance(project).getCurrentSession() : null;
    return session != null ? ObjectUtils.tryCast(session.getDebugProcess(), DlvDebugProcess.class) : null;
  }

  @NotNull
  Promise<List<XStackFrame>> getStacktrace(long goroutineId) {
    // Each location becomes a frame whose index is its depth in the list, 0 being the top frame.
    return send(new DlvRequest.Stacktrace(goroutineId))
      .then(locations -> {
        if (locations == null) return null;
        ArrayList<XStackFrame> frames = new ArrayList<>(locations.size());
        for (int i = 0; i < locations.size(); i++) {
          frames.add(new DlvStackFrame(this, locations.get(i), goroutineId, i, null, false));
        }
        return frames;
      });
  }

  @Override
  public boolean isLibraryFrameFilterSupported() {
    return false;
  }

  @Nullable
  public GlobalSearchScope getMainPackageScope() {
    // Null when the main file is unknown or is not a Go file.
    VirtualFile mainFile = getMainFile();
    GoFile psiFile = mainFile != null ? ObjectUtils.tryCast(PsiManager.getInstance(getSession().getProject()).findFile(mainFile), GoFile.class) : null;
    return psiFile != null ? GoPackageUtil.packageScope(psiFile) : null;
  }

  @TestOnly
  public void setBreakpointReachedCallback(DlvBreakpointReachedCallback breakpointReachedCallback) {
    myBreakpointReachedCallback = breakpointReachedCallback;
  }

  @NotNull
  @Override
  public XDebuggerEditorsProvider getEditorsProvider() {
    return myEditorsProvider;
  }

  @Nullable
  @Override
  public XSmartStepIntoHandler<?> getSmartStepIntoHandler() {
    return mySmartStepIntoHandler;
  }

  @Override
  public void startStepOver(@Nullable XSuspendContext context) {
    continueVm(StepAction.OVER);
  }

  @Override
  public void startStepOut(@Nullable XSuspendContext context) {
    continueVm(StepAction.OUT);
  }

  @Override
  public void resume(@Nullable XSuspendContext context) {
    continueVm(StepAction.CONTINUE);
  }

  @Override
  public void startStepInto(@Nullable XSuspendContext context) {
    continueVm(StepAction.IN);
  }

  @Override
  public void startPausing() {
    // Prefers the VM of the active stack's suspend context, then the connection's VM; with
    // neither, a warning is shown instead.
    Vm vm = getActiveOrMainVm();
    if (vm != null) {
      vm.getSuspendContextManager()
        .suspend()
        .onError(new RejectErrorReporter(getSession(), GoBundle.message("go.debugger.cannot.pause")));
    }
    else {
      showNotification(getSession().getProject(), NotificationType.WARNING, GoBundle.message("go.debugger.cannot.pause"));
    }
  }

  @Nullable
  private Vm getActiveOrMainVm() {
    XDebugSession session = getSession();
    XSuspendContext context = session.getSuspendContext();
    if (context != null) {
      XExecutionStack stack = context.getActiveExecutionStack();
      if (stack instanceof ExecutionStackView) {
        return ((ExecutionStackView)stack).getSuspendContext().getVm();
      }
    }
    return myConnection.getVm();
  }

  @Override
  public String getCurrentStateMessage() {
    ConnectionStatus status = myConnection.getState().getStatus();
    // Shows the address while waiting when one was given to connect; during a recording it shows
    // the stop link.
    if (status == ConnectionStatus.WAITING_FOR_CONNECTION) {
      InetSocketAddress address = myAddress;
      return address != null
             ? GoBundle.message("go.debugger.connecting.to.address.message", address.toString()) :
             GoBundle.message("go.debugger.connecting.to.unknown.address.message");
    }
    if (status == ConnectionStatus.CONNECTED && myRecordingInProgress) {
      return GoBundle.message("go.debugger.recording.in.progress", STOP_RECORDING_HREF);
    }
    return super.getCurrentStateMessage();
  }

  @Nullable
  @Override
  public HyperlinkListener getCurrentStateHyperlinkListener() {
    ConnectionStatus status = myConnection.getState().getStatus();
    // Clicks on the stop link stop the recording; other cases use the default listener.
    if (status == ConnectionStatus.CONNECTED && myRecordingInProgress) {
      return new HyperlinkListener() {
        @Override
        public void hyperlinkUpdate(HyperlinkEvent e) {
          if (STOP_RECORDING_HREF.equals(e.getDescription())) {
            stopRecording();
          }
        }
      };
    }
    return super.getCurrentStateHyperlinkListener();
  }

  public void stopRecording() {
    DlvVm.LOG.debug("Stop mozilla rr recording");
    // A failure is logged and shown as a warning, with the error message when it has one.
    send(new DlvRequest.StopRecording())
      .onError(exception -> {
        DlvVm.LOG.warn("Failed to stop mozilla rr recording", exception);
        String details = exception != null ? exception.getMessage() : null;
        String message = StringUtil.isEmpty(details) ? GoBundle.message("go.debugger.failed.to.stop.mozilla.rr.recording") 
                                                     : GoBundle.message("go.debugger.failed.to.stop.mozilla.rr.recording.details", details);
        showNotification(getSession().getProject(), NotificationType.WARNING, message);
      });
  }

  boolean isRecorded() {
    return myRecorded;
  }

  @NotNull
  final Promise<DlvApi.Goroutine> findAnyGoroutine() {
    // Requests one goroutine starting at 0 and gives the first, or null for an empty list.
    return send(new DlvRequest.ListGoroutines(0, 1)).then(pack -> ContainerUtil.getFirstItem(pack.Goroutines));
  }

  @NotNull
  final Promise<DlvApi.Goroutine> findGoroutine(long goroutineId) {
    return send(new DlvRequest.ListGoroutines(0, DEFAULT_GOROUTINE_PACK_SIZE)).thenAsync(pack -> findGoroutineInner(goroutineId, pack));
  }

  @NotNull
  private Promise<DlvApi.Goroutine> findGoroutineInner(long goroutineId, @NotNull DlvApi.ListGoroutinesOut goroutinesPack) {
    // Scans one page; a Nextg of -1 means no page is left and resolves with null, otherwise the
    // next page from Nextg is requested. For example, with pages of 10000, an id on the second
    // page costs two requests.
    for (DlvApi.Goroutine goroutine : goroutinesPack.Goroutines) {
      if (goroutine.id == goroutineId) return Promises.resolvedPromise(goroutine);
    }
    if (goroutinesPack.Nextg == -1) return Promises.resolvedPromise(null);

    return send(new DlvRequest.ListGoroutines(goroutinesPack.Nextg, DEFAULT_GOROUTINE_PACK_SIZE))
      .thenAsync(nextPack -> findGoroutineInner(goroutineId, nextPack));
  }

  private int getGoroutineWithStackPackSize() {
    return myGoroutineWithStackPackSize > 0 ? myGoroutineWithStackPackSize : GOROUTINES_WITH_STACK_PACK_SIZE;
  }

  public void setGoroutineWithStackPackSize(int goroutineWithStackPackSize) {
    myGoroutineWithStackPackSize = goroutineWithStackPackSize;
  }

  @NotNull
  private Promise<@Nullable DlvThreadDump> fillDump(@NotNull ProgressIndicator progress, @NotNull DlvThreadDump dump) {
    // Runs off the calling thread and pages goroutines until Nextg is -1; each page sends all
    // stacktrace requests at once and waits for them together.
    return Promises.runAsync(() -> {
      AtomicInteger count = new AtomicInteger(0);
      try {
        for (int start = 0; start != -1; ) {
          progress.checkCanceled();
          // waitForPromise can return null, which is treated as a cancel.
          DlvApi.ListGoroutinesOut pack = waitForPromise(progress, send(new DlvRequest.ListGoroutines(start, getGoroutineWithStackPackSize())));
          if (pack == null) throw new ProcessCanceledException();
          progress.checkCanceled();
          start = pack.Nextg;

          CountDownLatch latch = new CountDownLatch(pack.Goroutines.size());
          var stacks = new ArrayList<Promise<Pair<DlvApi.Goroutine, List<DlvApi.Location>>>>(pack.Goroutines.size());
          for (DlvApi.Goroutine goroutine : pack.Goroutines) {
            var stackPromise = send(new DlvRequest.Stacktrace(goroutine.id)).then(stack -> {
              progress.setText(GoBundle.message("go.debugger.create.dump.background.task.progress.text", count.incrementAndGet()));
              return Pair.create(goroutine, stack);
            });
            stacks.add(stackPromise);
            stackPromise.onProcessed(it -> latch.countDown());
          }
          // Returns on cancel as well, so only stacks that have already succeeded are added;
          // blockingGet(0) does not wait for them.
          waitForLatch(progress, latch);
          for (var stackPromise : stacks) {
            if (stackPromise.isSucceeded()) {
              try {
                Pair<DlvApi.Goroutine, List<DlvApi.Location>> stack = stackPromise.blockingGet(0);
                if (stack != null) {
                  dump.addThread(stack.first, stack.second);
                }
              }
              catch (TimeoutException | ExecutionException ignored) {
              }
            }
          }
        }
      }
      catch (ProcessCanceledException e) {
        // A cancel keeps the partial dump marked incomplete, unless it holds no goroutine, in
        // which case the cancel is thrown on.
        dump.setIncomplete();
        if (dump.getThreadCount() == 0) throw e;
      }
      dump.sort();
      return dump;
    });
  }

  private static void waitForLatch(@NotNull ProgressIndicator progress, @NotNull CountDownLatch latch) {
    // Polls once a second so a cancel is noticed; an interrupt also ends the wait.
    while (true) {
      if (progress.isCanceled()) break;
      try {
        if (latch.await(1, TimeUnit.SECONDS)) break;
      }
      catch (InterruptedException ignore) {
        break;
      }
    }
  }

  @Nullable
  private static <T> T waitForPromise(@NotNull ProgressIndicator progress, @NotNull Promise<T> promise) {
    // Waits one second at a time so a cancel throws promptly; a failed promise is rethrown as
    // RuntimeException, and a null result returns null.
    while (true) {
      progress.checkCanceled();
      try {
        return promise.blockingGet(1, TimeUnit.SECONDS);
      }
      catch (TimeoutException ignored) {
      }
      catch (ExecutionException e) {
        throw new RuntimeException(e);
      }
    }
  }

  public void registerAdditionalActions(@NotNull DefaultActionGroup leftToolbar,
                                        @NotNull DefaultActionGroup topToolbar,
                                        @NotNull DefaultActionGroup settings) {
    // The dump action goes after the mute-breakpoints action, with a separator on each side.
    Constraints afterMute = new Constraints(Anchor.AFTER, "XDebugger.MuteBreakpoints");
    leftToolbar.add(Separator.getInstance(), afterMute);
    leftToolbar.addAction(ActionManager.getInstance().getAction("DlvDumpAction"), afterMute);
    leftToolbar.add(Separator.getInstance(), afterMute);
  }

  public boolean isThreadDumpInProgress() {
    // No free permit means a dump holds it.
    return myThreadDumpSemaphore.availablePermits() == 0;
  }

  public boolean checkCanPerformCommands() {
    // Refuses with a warning while a dump or another multi-request command runs; otherwise true.
    XDebugSession session = getSession();
    if (isThreadDumpInProgress()) {
      showNotification(session.getProject(), NotificationType.WARNING, GoBundle.message("go.debugger.thread.dump.is.in.progress"));
      return false;
    }
    else if (complexCommandIsInProcess.get()) {
      showNotification(session.getProject(), NotificationType.WARNING, GoBundle.message("go.debugger.another.command.is.in.progress"));
      return false;
    }
    return true;
  }

  @NotNull
  public Promise<@Nullable DlvThreadDump> getThreadDump(@NotNull ProgressIndicator progress) {
    // Returns null when the target has exited or another dump already holds the permit.
    if (myProcessExited) return Promises.resolvedPromise(null);
    if (!myThreadDumpSemaphore.tryAcquire()) return Promises.resolvedPromise(null); //already in progress

    AtomicBoolean wasRunning = new AtomicBoolean();
    // Runs once on success or failure: stores a finished dump, clears the busy flag, continues the
    // target only if it was running before, and frees the permit.
    Consumer<@Nullable DlvThreadDump> release = finishedDump -> {
      if (finishedDump != null) {
        myLastDump.set(finishedDump);
      }
      complexCommandIsInProcess.set(false);
      if (wasRunning.get()) {
        command("continue");
      }
      myThreadDumpSemaphore.release();
    };

    String prefix = GoBundle.message("go.debugger.goroutine");
    // The counter numbers the dumps, so the first is "1", and the previous finished dump is handed
    // to the new one.
    DlvThreadDump dump = new DlvThreadDump(this, myUnknownFunctionName, String.valueOf(myThreadDumpCount.incrementAndGet()), prefix, myLastDump.get());
    complexCommandIsInProcess.set(true);
    return send(new DlvRequest.State(true))
      .thenAsync(state -> {
        // Records whether the target was running so release continues it only in that case.
        wasRunning.set(state.running);
        return state.running ? send(new DlvRequest.Command("halt"))
                             : Promises.resolvedPromise();
      })
      .thenAsync(o -> fillDump(progress, dump))
      .onSuccess(finishedDump -> release.consume(finishedDump))
      .onError(error -> {
        try {
          // A cancel is logged only; other errors give a warning with the message, or the class
          // name when the message is null.
          if (error instanceof ProcessCanceledException) {
            DlvVm.LOG.debug("Thread dump canceled");
            return;
          }
          DlvVm.LOG.warn(error);
          String details = error.getMessage();
          if (details == null) {
            details = error.getClass().getName();
          }
          showNotification(getSession().getProject(), NotificationType.WARNING, GoBundle.message("go.debugger.thread.dump.error", details));
        }
        finally {
          release.consume(null);
        }
      });
  }

  public void setLastSelectedDump(@NotNull DlvThreadDump dump) {
    myLastSelectedDump.set(dump);
  }

  @Nullable
  public DlvThreadDump getLastSelectedDump() {
    return myLastSelectedDump.get();
  }

  private final class MyBreakpointHandler extends XBreakpointHandler<XLineBreakpoint<DlvBreakpointProperties>> {
    /**
     * Pending set requests, each removed when done; onBreakpointsInitialized waits on them.
     */
    private final Set<Promise<Void>> myBreakpointsInProgress = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private MyBreakpointHandler() {
      //noinspection unchecked
      super((Class)DlvBreakpointType.class);
    }

    public void onBreakpointsInitialized(@NotNull Runnable r) {
      // Errors are ignored, so the callback runs after every pending request has finished; with
      // none pending it runs at once.
      Promises.collectResults(myBreakpointsInProgress, true).onProcessed(it -> r.run());
    }

    @Override
    public void registerBreakpoint(@NotNull XLineBreakpoint<DlvBreakpointProperties> breakpoint) {
      XSourcePosition breakpointPosition = breakpoint.getSourcePosition();
      // Breakpoints with no source position are ignored.
      if (breakpointPosition == null) return;

      VirtualFile file = breakpointPosition.getFile();
      int line = breakpointPosition.getLine();
      XExpression expression = breakpoint.getConditionExpression();
      String condition = expression != null ? expression.getExpression() : null;

      // Queued through pauseIfNeededAndProcess, so a running target is halted around the set
      // request.
      AsyncPromise<Void> promise = pauseIfNeededAndProcess(() -> sendSetBreakpoint(breakpoint, line, condition, locationPath(file)));

      // Added to the pending set so onBreakpointsInitialized can wait for it.
      myBreakpointsInProgress.add(promise);
      promise.onProcessed(it -> myBreakpointsInProgress.remove(promise));
    }

    @Override
    public void unregisterBreakpoint(@NotNull XLineBreakpoint<DlvBreakpointProperties> breakpoint, boolean temporary) {
      XSourcePosition breakpointPosition = breakpoint.getSourcePosition();
      if (breakpointPosition == null) return;

      // The id mapping is removed first; a breakpoint never set on the backend sends nothing. The
      // temporary flag is not used.
      pauseIfNeededAndProcess(() -> {
        Integer id = breakpoints.remove(breakpoint);
        return id != null ? send(new DlvRequest.ClearBreakpoint(id)) : Promises.resolvedPromise();
      });
    }

    private Promise<DlvApi.Breakpoint> sendSetBreakpoint(@NotNull XLineBreakpoint<DlvBreakpointProperties> breakpoint,
                                                         int line,
                                                         @Nullable String condition,
                                                         @NotNull String path) {
      return send(new DlvRequest.CreateBreakpoint(path, line + 1, condition))
        .onSuccess(b -> {
          breakpoints.put(breakpoint, b.id);
          getSession().updateBreakpointPresentation(breakpoint, AllIcons.Debugger.Db_set_breakpoint, null);
        })
        .onError(t -> {
          String message = t == null ? null : t.getMessage();
          // A "could not find file" error for this exact path is shown as a no-debug-information
          // message; the breakpoint is marked invalid either way.
          if (message != null && message.equals("could not find file " + path)) {
            message = GoBundle.message("go.debugger.no.debug.information.for.file", path);
          }
          getSession().updateBreakpointPresentation(breakpoint, AllIcons.Debugger.Db_invalid_breakpoint, message);
        });
    }
  }
}
