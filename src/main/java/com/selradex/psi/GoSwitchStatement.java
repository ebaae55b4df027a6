package com.selradex.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoSwitchStatement extends GoStatement {
  @NotNull
  GoSwitchStart getSwitchStart();

  /**
   * The init statement before the semicolon of the switch header, if any.
   */
  @Nullable
  GoStatement getStatement();
}
