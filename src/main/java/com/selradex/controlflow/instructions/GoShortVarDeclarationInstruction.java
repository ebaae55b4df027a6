/*
 * Wraps a short variable declaration as a control-flow instruction whose getPsi returns the
 * declaration with its own type.
 */
package com.selradex.controlflow.instructions;

import com.selradex.psi.GoShortVarDeclaration;
import com.intellij.codeInsight.controlflow.ControlFlowBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * A short variable declaration (`:=`).
 */
public class GoShortVarDeclarationInstruction extends GoInstruction {
  public GoShortVarDeclarationInstruction(@NotNull ControlFlowBuilder builder, @NotNull GoShortVarDeclaration psi) {
    super(builder, psi);
  }

  @NotNull
  @Override
  public GoShortVarDeclaration getPsi() {
    // The constructor accepts only a GoShortVarDeclaration, so the cast holds.
    return (GoShortVarDeclaration)getElement();
  }
}
