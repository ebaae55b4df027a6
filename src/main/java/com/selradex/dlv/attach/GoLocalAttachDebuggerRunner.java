/*
 * Starts a debug session attached to a chosen local process. attachDebugSession builds a template
 * Go application configuration and a debug environment, launches a Delve attach through
 * GoAttachToProcessState on a free port, and tags the resulting process handler. It then opens a
 * debugger tab whose starter connects to that same port. The tag lets isAttachedToLocalProcess
 * recognise these results later.
 */
package com.selradex.dlv.attach;

import com.selradex.execution.GoBuildingRunner;
import com.selradex.execution.GoConfigurationFactoryBase;
import com.selradex.execution.GoRunUtil;
import com.selradex.execution.application.GoApplicationConfiguration;
import com.selradex.execution.application.GoApplicationRunConfigurationType;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.process.ProcessInfo;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ExecutionEnvironmentBuilder;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.internal.statistic.UsageTrigger;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.attach.XLocalAttachDebugger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoLocalAttachDebuggerRunner implements XLocalAttachDebugger {
  /**
   * Set on the process handler of each attach launch; only its presence is ever checked.
   */
  private static final Key<Boolean> ATTACHED_TO_LOCAL_PROCESS = Key.create("go.dlv.attached.to.local.process");
  @NotNull private final ProcessInfo myProcessInfo;

  public GoLocalAttachDebuggerRunner(@NotNull ProcessInfo processInfo) {
    myProcessInfo = processInfo;
  }

  @NotNull
  @Override
  public String getDebuggerDisplayName() {
    return myProcessInfo.getExecutableDisplayName();
  }

  @Override
  public void attachDebugSession(@NotNull Project project, @NotNull ProcessInfo processInfo) throws ExecutionException {
    UsageTrigger.trigger("go.dlv.attach.to.process.debugger");
    FileDocumentManager.getInstance().saveAllDocuments();
    GoConfigurationFactoryBase factory = GoApplicationRunConfigurationType.getInstance().getFactory();
    // No saved run configuration is used; the factory's template supplies the settings that the
    // environment and the attach state are built from.
    GoApplicationConfiguration runConfiguration = (GoApplicationConfiguration)factory.createTemplateConfiguration(project);
    Executor executor = DefaultDebugExecutor.getDebugExecutorInstance();
    ExecutionEnvironment executionEnvironment = ExecutionEnvironmentBuilder.create(project, executor, runConfiguration).build();
    // The building runner is looked up among the registered program runners and handed to execute.
    GoBuildingRunner runner = (GoBuildingRunner)ProgramRunner.PROGRAM_RUNNER_EP.findExtension(GoBuildingRunner.class);

    // One port is chosen up front because both the Delve process and the debug starter must use
    // it.
    int debugPort = GoRunUtil.findFreePort();
    // The pid comes from the processInfo argument, not from the ProcessInfo stored in this
    // instance.
    int pid = processInfo.getPid();
    ExecutionResult executionResult = new GoAttachToProcessState(pid, debugPort, executionEnvironment, runConfiguration)
      .execute(executionEnvironment.getExecutor(), runner);
    // Tagged before the session starts, so the mark is already in place whenever
    // isAttachedToLocalProcess is asked during or after startup.
    executionResult.getProcessHandler().putUserData(ATTACHED_TO_LOCAL_PROCESS, true);

    // The tab title is the pid, a space and the executable name, e.g. 4321 server, and the starter
    // connects to the same debugPort that Delve was given.
    XDebugSession session = XDebuggerManager.getInstance(executionEnvironment.getProject())
      .startSessionAndShowTab(pid + " " + processInfo.getExecutableDisplayName(),
                              executionEnvironment.getContentToReuse(),
                              GoRunUtil.createDelveXDebugStarter(debugPort, executionResult, false));
    session.getRunContentDescriptor();
  }

  /** Whether the result is that of a local attach: its Delve was started by attachDebugSession. */
  public static boolean isAttachedToLocalProcess(@Nullable ExecutionResult executionResult) {
    // A null result, or one whose handler lacks the tag, gives false.
    return executionResult != null && executionResult.getProcessHandler().getUserData(ATTACHED_TO_LOCAL_PROCESS) != null;
  }
}
