// Stand-in for the host platform: an instruction numbered in the order its builder made it.
package com.intellij.codeInsight.controlflow;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one control-flow node's element and its successor and predecessor lists; its number comes
 * from the builder's counter, so numbers follow creation order.
 */
public class InstructionImpl implements Instruction {
  private final PsiElement myElement;
  private final int myNum;
  private final List<Instruction> mySucc = new ArrayList<>();
  private final List<Instruction> myPred = new ArrayList<>();

  public InstructionImpl(@NotNull ControlFlowBuilder builder, @Nullable PsiElement element) {
    myElement = element;
    myNum = builder.instructionCount++;
  }

  @Nullable
  @Override
  public PsiElement getElement() {
    return myElement;
  }

  @NotNull
  @Override
  public List<Instruction> allSucc() {
    return mySucc;
  }

  @NotNull
  @Override
  public List<Instruction> allPred() {
    return myPred;
  }

  @Override
  public int num() {
    return myNum;
  }
}
