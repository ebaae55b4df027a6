// Stand-in for the host platform: the instructions of a control flow, in the order they were added.
package com.intellij.codeInsight.controlflow;

import org.jetbrains.annotations.NotNull;

public interface ControlFlow {
  @NotNull
  Instruction[] getInstructions();
}
