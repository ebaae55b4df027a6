/*
 * Wraps a Go assignment statement as a control-flow instruction, returning the statement through
 * getPsi with its own type.
 */
package com.selradex.controlflow.instructions;

import com.selradex.psi.GoAssignmentStatement;
import com.intellij.codeInsight.controlflow.ControlFlowBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * An assignment, plain (`=`) or with an operator (`+=`).
 */
public class GoAssignmentStatementInstruction extends GoInstruction {
  public GoAssignmentStatementInstruction(@NotNull ControlFlowBuilder builder, @NotNull GoAssignmentStatement psi) {
    super(builder, psi);
  }

  @NotNull
  @Override
  public GoAssignmentStatement getPsi() {
    // The cast holds because the constructor accepts only a GoAssignmentStatement.
    return (GoAssignmentStatement)getElement();
  }
}
