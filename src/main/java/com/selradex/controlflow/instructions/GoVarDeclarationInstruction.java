/*
 * Wraps a var declaration as a control-flow instruction and exposes it typed through getPsi.
 */
package com.selradex.controlflow.instructions;

import com.selradex.psi.GoVarDeclaration;
import com.intellij.codeInsight.controlflow.ControlFlowBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * A `var` declaration.
 */
public class GoVarDeclarationInstruction extends GoInstruction {
  public GoVarDeclarationInstruction(@NotNull ControlFlowBuilder builder, @NotNull GoVarDeclaration psi) {
    super(builder, psi);
  }

  @NotNull
  @Override
  public GoVarDeclaration getPsi() {
    // The cast holds because the constructor takes only a GoVarDeclaration element.
    return (GoVarDeclaration)getElement();
  }
}
