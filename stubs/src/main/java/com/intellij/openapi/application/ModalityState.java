// Stand-in for the host platform: the modality of a UI action (one state: nothing is modal here).
package com.intellij.openapi.application;

import org.jetbrains.annotations.NotNull;

import java.awt.Component;

public class ModalityState {
  public static final ModalityState NON_MODAL = new ModalityState("NON_MODAL");
  private static final ModalityState ANY = new ModalityState("ANY");

  private final String myName;

  private ModalityState(@NotNull String name) {
    myName = name;
  }

  @NotNull
  public static ModalityState defaultModalityState() {
    return NON_MODAL;
  }

  @NotNull
  public static ModalityState stateForComponent(@NotNull Component component) {
    return NON_MODAL;
  }

  @Override
  public String toString() {
    return myName;
  }
}
