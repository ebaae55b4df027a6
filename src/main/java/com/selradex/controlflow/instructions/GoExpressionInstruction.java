package com.selradex.controlflow.instructions;

import com.selradex.psi.GoExpression;
import com.intellij.codeInsight.controlflow.ControlFlowBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * A condition: of an `if`, a `for` or a switch case; its two successors are the true and the false branch.
 */
public class GoExpressionInstruction extends GoInstruction {
  public GoExpressionInstruction(@NotNull ControlFlowBuilder builder, @NotNull GoExpression psi) {
    super(builder, psi);
  }

  @NotNull
  @Override
  public GoExpression getPsi() {
    return (GoExpression)getElement();
  }
}
