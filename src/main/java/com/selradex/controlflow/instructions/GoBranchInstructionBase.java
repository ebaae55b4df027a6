package com.selradex.controlflow.instructions;

import com.intellij.codeInsight.controlflow.ControlFlowBuilder;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * The start of the branch taken when a condition is true, or when it is false.
 */
public abstract class GoBranchInstructionBase extends GoInstruction {
  private final boolean myIsTrue;

  protected GoBranchInstructionBase(@NotNull ControlFlowBuilder builder, @NotNull PsiElement psi, boolean isTrue) {
    super(builder, psi);
    myIsTrue = isTrue;
  }

  public boolean isTrue() {
    return myIsTrue;
  }
}
