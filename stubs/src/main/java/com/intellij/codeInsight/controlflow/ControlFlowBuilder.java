// Stand-in for the host platform: records the instructions and edges of a control flow as they are added.
package com.intellij.codeInsight.controlflow;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class ControlFlowBuilder {
  int instructionCount;
  private final List<Instruction> myInstructions = new ArrayList<>();

  public void addNode(@NotNull Instruction instruction) {
    myInstructions.add(instruction);
  }

  public void addEdge(@NotNull Instruction from, @NotNull Instruction to) {
    if (from.allSucc().contains(to)) return;
    from.allSucc().add(to);
    to.allPred().add(from);
  }

  @NotNull
  public ControlFlow build() {
    Instruction[] instructions = myInstructions.toArray(new Instruction[0]);
    return () -> instructions;
  }
}
