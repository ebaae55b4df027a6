package com.selradex.dlv;

import org.jetbrains.annotations.NotNull;

/**
 * A smart step into of the Delve debug process.
 */
public class DlvSmartStepInto {
  public DlvSmartStepInto(@NotNull DlvDebugProcess process) {
  }
}
