package com.selradex.controlflow.instructions;

import com.selradex.psi.GoForStatement;
import com.selradex.psi.GoRangeClause;
import com.intellij.codeInsight.controlflow.ControlFlowBuilder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A branch of a `for` loop: true enters the body, false leaves the loop. {@link #getRangeClause()}
 * is the loop's range clause, whose variables the true branch assigns.
 */
public class GoForLoopBranchInstruction extends GoBranchInstructionBase {
  public GoForLoopBranchInstruction(@NotNull ControlFlowBuilder builder, @NotNull GoForStatement psi, boolean isTrue) {
    super(builder, psi, isTrue);
  }

  @NotNull
  @Override
  public GoForStatement getPsi() {
    return (GoForStatement)getElement();
  }

  @Nullable
  public GoRangeClause getRangeClause() {
    return getPsi().getRangeClause();
  }
}
