// Stand-in for the host: the kind of console text (normal, error, system), from the process output type.
package com.intellij.execution.ui;

import com.intellij.execution.process.ProcessOutputType;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;

/**
 * Here a content type carries only a name and no text attributes, so the types differ in nothing
 * but their toString.
 */
public final class ConsoleViewContentType {
  public static final ConsoleViewContentType NORMAL_OUTPUT = new ConsoleViewContentType("NORMAL_OUTPUT");
  public static final ConsoleViewContentType ERROR_OUTPUT = new ConsoleViewContentType("ERROR_OUTPUT");
  public static final ConsoleViewContentType SYSTEM_OUTPUT = new ConsoleViewContentType("SYSTEM_OUTPUT");
  public static final ConsoleViewContentType LOG_ERROR_OUTPUT = new ConsoleViewContentType("LOG_ERROR_OUTPUT");

  private final String myName;

  private ConsoleViewContentType(@NotNull String name) {
    myName = name;
  }

  @NotNull
  public static ConsoleViewContentType getConsoleViewType(@NotNull Key<?> outputType) {
    if (outputType == ProcessOutputTypes.SYSTEM) return SYSTEM_OUTPUT;
    return ProcessOutputType.isStderr(outputType) ? ERROR_OUTPUT : NORMAL_OUTPUT;
  }

  @Override
  public String toString() {
    return myName;
  }
}
