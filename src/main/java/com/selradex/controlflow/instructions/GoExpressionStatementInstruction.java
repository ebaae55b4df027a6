package com.selradex.controlflow.instructions;

import com.selradex.psi.GoStatement;
import com.intellij.codeInsight.controlflow.ControlFlowBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * A statement the analysis reads only for the expressions in it: a call, a send, `go`, `defer`, a type switch or a select.
 */
public class GoExpressionStatementInstruction extends GoInstruction {
  public GoExpressionStatementInstruction(@NotNull ControlFlowBuilder builder, @NotNull GoStatement psi) {
    super(builder, psi);
  }

  @NotNull
  @Override
  public GoStatement getPsi() {
    return (GoStatement)getElement();
  }
}
