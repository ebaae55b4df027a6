// Stand-in for the host: a way of running a configuration (Run, Debug), told apart by its id.
package com.intellij.execution;

import org.jetbrains.annotations.NotNull;

public interface Executor {
  @NotNull
  String getId();
}
