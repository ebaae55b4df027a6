/*
 * Builds the go test command for a GoTestRunConfiguration and the test console that reads its
 * output. createRunExecutor starts from GoRunningState's common executor, runs in the
 * configuration's directory and appends parameters in a fixed order. createConsole wraps a
 * GoTestEventsJsonConverter in an SMTRunnerConsoleView, so the process output is parsed as test
 * events rather than shown as plain text.
 */
package com.selradex.execution.testing;

import com.selradex.execution.GoRunningState;
import com.selradex.util.GoExecutor;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.testframework.TestConsoleProperties;
import com.intellij.execution.testframework.sm.runner.ui.SMTRunnerConsoleView;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.configurations.ParametersList;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;

/**
 * Runs go test -json on the configuration's directory, with -run and the pattern when there is one,
 * then the go tool parameters and the test program's own parameters; its JSON events become the test tree.
 */
public class GoTestRunningState extends GoRunningState<GoTestRunConfiguration> {
  public GoTestRunningState(@NotNull ExecutionEnvironment env, @NotNull Module module, @NotNull GoTestRunConfiguration configuration) {
    super(env, module, configuration);
  }

  @Override
  protected GoExecutor createRunExecutor() throws ExecutionException {
    // Example: pattern TestFoo, tool params -v and params -n 3 give go test -json -run TestFoo -v
    // . -args -n 3.
    GoExecutor executor = createCommonExecutor().withWorkDirectory(myConfiguration.getDirectoryPath()).withParameters("test", "-json");
    // An empty pattern adds no -run at all, so go test runs every test of the package.
    if (!myConfiguration.getPattern().isEmpty()) executor.withParameters("-run", myConfiguration.getPattern());
    executor.withParameters(ParametersList.parse(myConfiguration.getGoToolParams())).withParameters(".");
    String params = myConfiguration.getParams();
    // -args is added only when there are program parameters; go test hands everything after it to
    // the test binary.
    return params.isEmpty() ? executor : executor.withParameters("-args").withParameters(ParametersList.parse(params));
  }

  @NotNull
  @Override
  protected ConsoleView createConsole(@NotNull Executor executor) {
    // The framework name gotest is the same one given to the converter below.
    TestConsoleProperties properties = new TestConsoleProperties(myConfiguration.getProject(), executor, "gotest");
    return new SMTRunnerConsoleView(new GoTestEventsJsonConverter("gotest", properties));
  }
}
