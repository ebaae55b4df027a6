// Stand-in for the host platform: counts a feature's use for statistics (nothing is counted or sent here).
package com.intellij.internal.statistic;

import org.jetbrains.annotations.NotNull;

public final class UsageTrigger {
  private UsageTrigger() {
  }

  public static void trigger(@NotNull String feature) {
  }
}
