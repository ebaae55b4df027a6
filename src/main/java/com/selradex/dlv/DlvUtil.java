package com.selradex.dlv;

import com.selradex.execution.GoRunConfigurationBase;
import com.intellij.openapi.module.Module;
import com.intellij.xdebugger.XDebugSession;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers of the Delve debug session.
 */
public final class DlvUtil {
  private DlvUtil() {
  }

  /**
   * The module of the session's Go run configuration; null for other sessions, such as Go Remote.
   */
  @Nullable
  public static Module getModule(@NotNull XDebugSession session) {
    return session.getRunProfile() instanceof GoRunConfigurationBase<?> configuration ? configuration.getConfigurationModule().getModule() : null;
  }
}
