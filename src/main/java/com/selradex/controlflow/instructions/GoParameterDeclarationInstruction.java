/*
 * Wraps one parameter or named-result declaration as a control-flow instruction, handing the
 * analysis its PSI with the declaration's own type.
 */
package com.selradex.controlflow.instructions;

import com.selradex.psi.GoParameterDeclaration;
import com.intellij.codeInsight.controlflow.ControlFlowBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * A declaration of parameters or named results, at the function's entry.
 */
public class GoParameterDeclarationInstruction extends GoInstruction {
  public GoParameterDeclarationInstruction(@NotNull ControlFlowBuilder builder, @NotNull GoParameterDeclaration psi) {
    super(builder, psi);
  }

  @NotNull
  @Override
  public GoParameterDeclaration getPsi() {
    // The constructor only stores a GoParameterDeclaration, so this cast holds.
    return (GoParameterDeclaration)getElement();
  }
}
