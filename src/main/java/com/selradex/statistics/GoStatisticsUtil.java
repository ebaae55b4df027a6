package com.selradex.statistics;

import com.intellij.internal.statistic.beans.UsageDescriptor;
import com.intellij.util.Function;

import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class GoStatisticsUtil {
  private GoStatisticsUtil() {
  }

  /**
   * Adds a usage named {@code key} when the flag read by {@code getter} has another value in {@code settings} than in
   * {@code defaults}.
   */
  public static <T> void addBoolIfDiffers(@NotNull Set<UsageDescriptor> result,
                                          @NotNull T settings,
                                          @NotNull T defaults,
                                          @NotNull Function<T, Boolean> getter,
                                          @NotNull String key) {
    if (!Objects.equals(getter.fun(settings), getter.fun(defaults))) {
      result.add(new UsageDescriptor(key, 1));
    }
  }
}
