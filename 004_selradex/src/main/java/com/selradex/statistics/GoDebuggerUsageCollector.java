package com.selradex.statistics;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/**
 * Usage statistics of the Go debugger. Events are counted and written to the log only; nothing is sent anywhere.
 */
public final class GoDebuggerUsageCollector {
  private static final Logger LOG = Logger.getInstance(GoDebuggerUsageCollector.class);
  private static final String GROUP_ID = "go.debugger";
  private static final AtomicInteger ourUsualRuns = new AtomicInteger();

  private GoDebuggerUsageCollector() {
  }

  /** A debug session of a program built by the IDE (not an attach or a remote session). */
  public static void triggerUsualRun(@NotNull Project project) {
    int count = ourUsualRuns.incrementAndGet();
    if (LOG.isDebugEnabled()) LOG.debug(GROUP_ID + ".usual.run [" + project.getName() + "]: " + count);
  }
}
