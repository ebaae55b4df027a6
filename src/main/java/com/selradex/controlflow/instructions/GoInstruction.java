package com.selradex.controlflow.instructions;

import com.intellij.codeInsight.controlflow.ControlFlowBuilder;
import com.intellij.codeInsight.controlflow.InstructionImpl;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * An instruction of a Go function's control flow for the data-flow analysis: it stands for one
 * statement, declaration or condition, its {@link #getPsi()}.
 */
public abstract class GoInstruction extends InstructionImpl {
  protected GoInstruction(@NotNull ControlFlowBuilder builder, @NotNull PsiElement psi) {
    super(builder, psi);
  }

  @NotNull
  public abstract PsiElement getPsi();
}
