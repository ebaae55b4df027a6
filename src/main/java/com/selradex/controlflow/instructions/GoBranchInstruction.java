package com.selradex.controlflow.instructions;

import com.selradex.psi.GoExpression;
import com.intellij.codeInsight.controlflow.ControlFlowBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * A branch of an `if` (or of a `for` clause's condition): {@link #getPsi()} is the condition.
 */
public class GoBranchInstruction extends GoBranchInstructionBase {
  public GoBranchInstruction(@NotNull ControlFlowBuilder builder, @NotNull GoExpression condition, boolean isTrue) {
    super(builder, condition, isTrue);
  }

  @NotNull
  @Override
  public GoExpression getPsi() {
    return (GoExpression)getElement();
  }
}
