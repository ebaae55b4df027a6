/*
 * Wraps a method receiver as a control-flow instruction and hands back the GoReceiver through a
 * typed getPsi.
 */
package com.selradex.controlflow.instructions;

import com.selradex.psi.GoReceiver;
import com.intellij.codeInsight.controlflow.ControlFlowBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * The receiver of a method, at its entry.
 */
public class GoReceiverInstruction extends GoInstruction {
  public GoReceiverInstruction(@NotNull ControlFlowBuilder builder, @NotNull GoReceiver psi) {
    super(builder, psi);
  }

  @NotNull
  @Override
  public GoReceiver getPsi() {
    // Holds because only a GoReceiver reaches the constructor.
    return (GoReceiver)getElement();
  }
}
