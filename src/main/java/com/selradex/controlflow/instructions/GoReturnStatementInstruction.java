/*
 * Wraps a Go return statement as a control-flow instruction, exposing the statement through getPsi
 * with its exact type.
 */
package com.selradex.controlflow.instructions;

import com.selradex.psi.GoReturnStatement;
import com.intellij.codeInsight.controlflow.ControlFlowBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * A return statement; its successor is the exit.
 */
public class GoReturnStatementInstruction extends GoInstruction {
  public GoReturnStatementInstruction(@NotNull ControlFlowBuilder builder, @NotNull GoReturnStatement psi) {
    super(builder, psi);
  }

  @NotNull
  @Override
  public GoReturnStatement getPsi() {
    // The cast matches the GoReturnStatement type the constructor requires.
    return (GoReturnStatement)getElement();
  }
}
