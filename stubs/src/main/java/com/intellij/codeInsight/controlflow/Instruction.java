// Stand-in for the host platform: a node of a control flow (the PSI element it stands for, its successors and predecessors).
package com.intellij.codeInsight.controlflow;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;

public interface Instruction {
  @Nullable
  PsiElement getElement();

  @NotNull
  Collection<Instruction> allSucc();

  @NotNull
  Collection<Instruction> allPred();

  int num();
}
