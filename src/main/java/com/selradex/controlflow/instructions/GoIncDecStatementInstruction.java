/*
 * Wraps a Go increment or decrement statement as a control-flow instruction whose getPsi returns
 * it typed.
 */
package com.selradex.controlflow.instructions;

import com.selradex.psi.GoIncDecStatement;
import com.intellij.codeInsight.controlflow.ControlFlowBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * An increment or decrement statement.
 */
public class GoIncDecStatementInstruction extends GoInstruction {
  public GoIncDecStatementInstruction(@NotNull ControlFlowBuilder builder, @NotNull GoIncDecStatement psi) {
    super(builder, psi);
  }

  @NotNull
  @Override
  public GoIncDecStatement getPsi() {
    // The cast holds since the constructor accepts only a GoIncDecStatement.
    return (GoIncDecStatement)getElement();
  }
}
