package com.selradex.controlflow.instructions;

import com.selradex.psi.GoRangeClause;
import com.intellij.codeInsight.controlflow.ControlFlowBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * The head of a `for range` loop; its two successors enter the body and leave the loop.
 */
public class GoRangeClauseInstruction extends GoInstruction {
  public GoRangeClauseInstruction(@NotNull ControlFlowBuilder builder, @NotNull GoRangeClause psi) {
    super(builder, psi);
  }

  @NotNull
  @Override
  public GoRangeClause getPsi() {
    return (GoRangeClause)getElement();
  }
}
