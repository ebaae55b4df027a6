package com.selradex.dlv;

import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.stepping.XSmartStepIntoHandler;

import org.jetbrains.annotations.NotNull;

/**
 * Smart step into of the Delve session: offers the calls of the current line.
 */
public class DlvSmartStepIntoHandler extends XSmartStepIntoHandler<DlvSmartStepInto> {
  public DlvSmartStepIntoHandler(@NotNull XDebugSession session) {
  }
}
