// Stand-in for the host: the `run FILE|DIR`, `test FILE|DIR [LINE:COL]` and `debug remote …` commands (Run on a Go file or folder: creates the
// configuration as the run context action does, from the Go Build type or the registered producers, runs it, prints the console).
package com.intellij.idea;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.ConfigurationFromContext;
import com.intellij.execution.actions.RunConfigurationProducer;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.debugger.RemoteDebugConfiguration;
import org.jetbrains.debugger.RemoteDebugRunner;

import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XBreakpointType;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.breakpoints.XLineBreakpointType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

final class RunCommand {
  private static final ExtensionPointName<ConfigurationType> CONFIGURATION_TYPE_EP = ExtensionPointName.create("com.intellij.configurationType");

  private static final String DEBUG_USAGE = "usage: debug remote [HOST:]PORT|FILE|DIR [--record] [--break FILE:LINE[:CONDITION]]... [--log FILE:LINE:EXPR]...\n" +
                                            "  [--eval EXPR] [--step over|into|out] [--dump]";
  private final Project myProject;

  RunCommand(@NotNull Project project) {
    myProject = project;
  }

  int run(@NotNull List<String> args) {
    if (args.size() != 1) throw new Main.CommandLineException("usage: run FILE|DIR");
    return execute(goBuildSettings(args.get(0)));
  }

  /** A Go Build configuration of the file or folder, as the run context action makes it. */
  @NotNull
  private RunnerAndConfigurationSettings goBuildSettings(@NotNull String arg) {
    Path path = Main.argumentPath(arg);
    if (!Files.exists(path)) throw new Main.CommandLineException("no such file or folder: " + path);
    ConfigurationType type = CONFIGURATION_TYPE_EP.getExtensionList().stream()
      .filter(t -> t.getId().equals("GoApplicationRunConfiguration")).findFirst()
      .orElseThrow(() -> new Main.CommandLineException("no Go Build configuration type is registered"));
    ConfigurationFactory factory = type.getConfigurationFactories()[0];
    RunnerAndConfigurationSettings settings = RunManager.getInstance(myProject).createConfiguration("go build " + path.getFileName(), factory);
    configure(settings.getConfiguration(), path);
    return settings;
  }

  /** Run on a test function (at LINE:COL), a test file or a folder: the first registered producer that makes a configuration. */
  int test(@NotNull List<String> args) {
    if (args.isEmpty() || args.size() > 2) throw new Main.CommandLineException("usage: test FILE|DIR [LINE:COL]");
    Path path = Main.argumentPath(args.get(0));
    VirtualFile file = LocalFileSystem.getInstance().findFileByNioFile(path);
    if (file == null) throw new Main.CommandLineException("no such file or folder: " + path);
    PsiElement element;
    if (file.isDirectory()) {
      element = PsiManager.getInstance(myProject).findDirectory(file);
    }
    else {
      PsiFile psiFile = PsiManager.getInstance(myProject).findFile(file);
      if (psiFile == null) throw new Main.CommandLineException("not a source file: " + path);
      element = psiFile;
      if (args.size() == 2) {
        Document document = FileDocumentManager.getInstance().getDocument(file);
        PsiElement leaf = document != null ? psiFile.findElementAt(Main.offsetOf(document, args.get(1), "usage: test FILE LINE:COL")) : null;
        if (leaf != null) element = leaf;
      }
    }
    if (element == null) throw new Main.CommandLineException("nothing to test at " + path);
    ConfigurationContext context = new ConfigurationContext(element);
    for (RunConfigurationProducer<?> producer : RunConfigurationProducer.EP_NAME.getExtensionList()) {
      ConfigurationFromContext fromContext = producer.createConfigurationFromContext(context);
      if (fromContext == null) continue;
      System.out.println("Run '" + fromContext.getConfigurationSettings().getName() + "'");
      return execute(fromContext.getConfigurationSettings());
    }
    System.out.println("Nothing here to run");
    return 1;
  }

  /**
   * Debug on a file or folder: its Go Build configuration, with the Debug executor and the first runner that takes it (with
   * --record, the record-and-replay one). Debug on a Go Remote configuration of the address: its editor, reset from it, is printed; the breakpoints are set through
   * the registered line breakpoint type; then it runs with the Debug executor and the runner that takes it (the stand-in's
   * remote debug runner when no registered one does). Each stop is printed (position, goroutine, the top frame's variables,
   * the --eval value; the goroutine dump once with --dump); the first stop steps once with --step, every other resumes.
   */
  int debug(@NotNull List<String> args) {
    List<String> positional = new ArrayList<>();
    List<String> breakpoints = new ArrayList<>();
    String eval = null;
    String step = null;
    boolean dump = false;
    boolean record = false;
    for (int i = 0; i < args.size(); i++) {
      String arg = args.get(i);
      boolean hasValue = i + 1 < args.size();
      if (arg.equals("--break") && hasValue) breakpoints.add(args.get(++i));
      else if (arg.equals("--log") && hasValue) breakpoints.add("log:" + args.get(++i));
      else if (arg.equals("--eval") && hasValue) eval = args.get(++i);
      else if (arg.equals("--step") && hasValue) step = args.get(++i);
      else if (arg.equals("--dump")) dump = true;
      else if (arg.equals("--record")) record = true;
      else positional.add(arg);
    }
    if (step != null && !List.of("over", "into", "out").contains(step)) throw new Main.CommandLineException(DEBUG_USAGE);
    for (String breakpoint : breakpoints) {
      addBreakpoint(breakpoint);
    }
    new DebugPauses(myProject, eval, step, dump).listen();
    if (positional.size() == 1) {
      RunnerAndConfigurationSettings settings = goBuildSettings(positional.get(0));
      String runnerId = record ? "DlvRecordAndReplayRunner" : null;
      ProgramRunner<?> runner = ProgramRunner.PROGRAM_RUNNER_EP.getExtensionList().stream()
        .filter(r -> (runnerId == null || r.getRunnerId().equals(runnerId)) && r.canRun(DefaultDebugExecutor.EXECUTOR_ID, settings.getConfiguration()))
        .findFirst().orElseThrow(() -> new Main.CommandLineException("no program runner debugs " + settings.getName()));
      return execute(settings, DefaultDebugExecutor.getDebugExecutorInstance(), runner);
    }
    if (positional.size() != 2 || !positional.get(0).equals("remote")) throw new Main.CommandLineException(DEBUG_USAGE);
    ConfigurationType type = CONFIGURATION_TYPE_EP.getExtensionList().stream()
      .filter(t -> t.getId().equals("GoRemoteDebugConfigurationType")).findFirst()
      .orElseThrow(() -> new Main.CommandLineException("no Go Remote configuration type is registered"));
    String address = positional.get(1);
    RunnerAndConfigurationSettings settings = RunManager.getInstance(myProject).createConfiguration("Go Remote " + address, type.getConfigurationFactories()[0]);
    RemoteDebugConfiguration configuration = (RemoteDebugConfiguration)settings.getConfiguration();
    int colon = address.lastIndexOf(':');
    if (colon > 0) configuration.setHost(address.substring(0, colon));
    configuration.setPort(Integer.parseInt(address.substring(colon + 1)));
    @SuppressWarnings("unchecked") SettingsEditor<RunConfiguration> editor = (SettingsEditor<RunConfiguration>)configuration.getConfigurationEditor();
    editor.resetFrom(configuration);
    System.out.println("== " + settings.getName());
    SettingsCommand.printTree(editor.getComponent());
    ProgramRunner<?> runner = ProgramRunner.getRunner(DefaultDebugExecutor.EXECUTOR_ID, configuration);
    return execute(settings, DefaultDebugExecutor.getDebugExecutorInstance(), runner != null ? runner : new RemoteDebugRunner());
  }

  /**
   * FILE:LINE[:CONDITION] (or log:FILE:LINE:EXPRESSION, a breakpoint that logs the expression), as the gutter click sets it:
   * the first registered line breakpoint type that can be put there.
   */
  private void addBreakpoint(@NotNull String spec) {
    boolean log = spec.startsWith("log:");
    String[] parts = (log ? spec.substring(4) : spec).split(":", 3);
    if (parts.length < 2) throw new Main.CommandLineException(DEBUG_USAGE);
    VirtualFile file = LocalFileSystem.getInstance().findFileByNioFile(Main.argumentPath(parts[0]));
    if (file == null) throw new Main.CommandLineException("no such file: " + parts[0]);
    int line = Integer.parseInt(parts[1]) - 1;
    for (XBreakpointType<?, ?> type : XBreakpointType.EXTENSION_POINT_NAME.getExtensionList()) {
      if (type instanceof XLineBreakpointType<?> lineType && lineType.canPutAt(file, line, myProject)) {
        XLineBreakpoint<?> breakpoint = addLineBreakpoint(lineType, file, line);
        if (parts.length == 3 && log) breakpoint.setLogExpression(parts[2]);
        else if (parts.length == 3) breakpoint.setCondition(parts[2]);
        return;
      }
    }
    System.out.println("No breakpoint can be set at " + spec);
  }

  @NotNull
  private <P extends XBreakpointProperties> XLineBreakpoint<P> addLineBreakpoint(@NotNull XLineBreakpointType<P> type, @NotNull VirtualFile file, int line) {
    return XDebuggerManager.getInstance(myProject).getBreakpointManager().addLineBreakpoint(type, file, line, type.createBreakpointProperties(file, line));
  }

  /** What the run context action sets: a file or a folder to build, and the project folder to run in. */
  private static void configure(@NotNull Object configuration, @NotNull Path path) {
    try {
      Class<?> kinds = Class.forName(configuration.getClass().getName() + "$Kind");
      Object kind = kinds.getField(Files.isDirectory(path) ? "DIRECTORY" : "FILE").get(null);
      configuration.getClass().getMethod("setKind", kinds).invoke(configuration, kind);
      if (Files.isDirectory(path)) configuration.getClass().getMethod("setDirectoryPath", String.class).invoke(configuration, path.toString());
      else configuration.getClass().getMethod("setFilePaths", List.class).invoke(configuration, Collections.singletonList(path.toString()));
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Runs the configuration with the Run executor and the first runner that takes it; waits for the program's end. */
  private int execute(@NotNull RunnerAndConfigurationSettings settings) {
    ProgramRunner<?> runner = ProgramRunner.getRunner(DefaultRunExecutor.EXECUTOR_ID, settings.getConfiguration());
    if (runner == null) throw new Main.CommandLineException("no program runner runs " + settings.getName());
    return execute(settings, DefaultRunExecutor.getRunExecutorInstance(), runner);
  }

  private int execute(@NotNull RunnerAndConfigurationSettings settings, @NotNull Executor executor, @NotNull ProgramRunner<?> runner) {
    ExecutionEnvironment environment = new ExecutionEnvironment(executor, runner, settings, myProject);
    AsyncPromise<RunContentDescriptor> started = new AsyncPromise<>();
    environment.setCallback(started::setResult);
    try {
      runner.execute(environment);
      RunContentDescriptor descriptor = started.blockingGet(10, TimeUnit.MINUTES);
      ProcessHandler handler = descriptor != null ? descriptor.getProcessHandler() : null;
      if (handler == null) return 1;
      handler.waitFor();
      Integer exitCode = handler.getExitCode();
      return exitCode != null && exitCode == 0 ? 0 : 1;
    }
    catch (ExecutionException e) {
      System.err.println("Error running '" + settings.getName() + "': " + e.getMessage());
      return 1;
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
