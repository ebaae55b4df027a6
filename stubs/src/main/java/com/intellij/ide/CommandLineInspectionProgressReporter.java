// Stand-in for the host platform: where a command-line inspection run reports its progress messages.
package com.intellij.ide;

import org.jetbrains.annotations.NotNull;

public interface CommandLineInspectionProgressReporter {
  /**
   * @param minVerboseLevel the least verbosity at which the message is shown (0 = always)
   */
  void reportMessage(int minVerboseLevel, @NotNull String message);
}
