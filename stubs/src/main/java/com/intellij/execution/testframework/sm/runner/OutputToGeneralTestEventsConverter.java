// Stand-in for the host: turns a test process's output, line by line, into test events (service messages) for the tree.
package com.intellij.execution.testframework.sm.runner;

import com.intellij.execution.testframework.TestConsoleProperties;
import com.intellij.openapi.util.Key;
import jetbrains.buildServer.messages.serviceMessages.ServiceMessage;
import jetbrains.buildServer.messages.serviceMessages.ServiceMessageVisitor;
import org.jetbrains.annotations.NotNull;

import java.text.ParseException;
import java.util.function.BiConsumer;

public class OutputToGeneralTestEventsConverter {
  public OutputToGeneralTestEventsConverter(@NotNull String frameworkName, @NotNull TestConsoleProperties consoleProperties) {
  }

  /** One line of output: its test events go to the visitor, text that is none goes to plain output. */
  public void process(@NotNull String text, @NotNull Key outputType, @NotNull ServiceMessageVisitor visitor,
                      @NotNull BiConsumer<String, Key> plainOutput) {
    try {
      if (!processServiceMessages(text, outputType, visitor)) plainOutput.accept(text, outputType);
    }
    catch (ParseException e) {
      plainOutput.accept(text, outputType);
    }
  }

  /** False when the text is no service message. */
  protected boolean processServiceMessages(@NotNull String text, Key outputType, ServiceMessageVisitor visitor) throws ParseException {
    ServiceMessage message = ServiceMessage.parse(text);
    if (message == null) return false;
    visitor.visitServiceMessage(message);
    return true;
  }

  public void finishTesting() {
  }
}
