// Stand-in for the host platform: makes names unique by adding numbers.
package com.intellij.util.text;

import com.intellij.openapi.util.Condition;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;

public final class UniqueNameGenerator {
  private UniqueNameGenerator() {
  }

  @NotNull
  public static String generateUniqueName(@NotNull String defaultName, @NotNull Collection<String> existingNames) {
    return generateUniqueName(defaultName, s -> !existingNames.contains(s));
  }

  @NotNull
  public static String generateUniqueName(@NotNull String defaultName, @NotNull Condition<? super String> validator) {
    return generateUniqueName(defaultName, "", "", validator);
  }

  @NotNull
  public static String generateUniqueName(@NotNull String defaultName, @NotNull String prefix, @NotNull String suffix,
                                          @NotNull Condition<? super String> validator) {
    String candidate = prefix + defaultName + suffix;
    if (validator.value(candidate)) return candidate;
    for (int i = 1; ; i++) {
      candidate = prefix + defaultName + i + suffix;
      if (validator.value(candidate)) return candidate;
    }
  }
}
