package com.selradex.controlflow.instructions;

import com.selradex.psi.GoExpression;
import com.intellij.codeInsight.controlflow.ControlFlowBuilder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A branch of a switch case expression ({@link #getPsi()}): true enters the case, false goes to the
 * next case. {@link #getCondition()} is the switch's tag, null in a tagless switch.
 */
public class GoCaseBranchInstruction extends GoBranchInstruction {
  @Nullable private final GoExpression myCondition;

  public GoCaseBranchInstruction(@NotNull ControlFlowBuilder builder, @NotNull GoExpression caseExpression, @Nullable GoExpression condition,
                                 boolean isTrue) {
    super(builder, caseExpression, isTrue);
    myCondition = condition;
  }

  @Nullable
  public GoExpression getCondition() {
    return myCondition;
  }
}
