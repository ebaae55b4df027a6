// Stand-in for the host platform: the kind of a chunk of process output (a key for the output type).
package com.intellij.execution.process;

import org.jetbrains.annotations.NotNull;

public class ProcessOutputType extends com.intellij.openapi.util.Key<Object> {
  public ProcessOutputType(@NotNull String name) {
    super(name);
  }

  public static boolean isStderr(@NotNull com.intellij.openapi.util.Key<?> key) {
    return key == ProcessOutputTypes.STDERR;
  }
}
