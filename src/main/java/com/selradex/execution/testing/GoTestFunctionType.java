package com.selradex.execution.testing;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The kinds of functions go test runs, told apart by their name prefix.
 */
public enum GoTestFunctionType {
  TEST("Test"),
  BENCHMARK("Benchmark"),
  EXAMPLE("Example");

  @NotNull private final String myPrefix;

  GoTestFunctionType(@NotNull String prefix) {
    myPrefix = prefix;
  }

  @NotNull
  public String getPrefix() {
    return myPrefix;
  }

  /**
   * The kind of a function of that name, or null: go test takes the prefix alone or followed by a
   * character that is not a lower-case letter (TestFoo, Test_foo, Test, but not Testfoo).
   */
  @Nullable
  public static GoTestFunctionType fromName(@Nullable String name) {
    if (name == null) return null;
    for (GoTestFunctionType type : values()) {
      if (name.startsWith(type.myPrefix) &&
          (name.length() == type.myPrefix.length() || !Character.isLowerCase(name.charAt(type.myPrefix.length())))) {
        return type;
      }
    }
    return null;
  }
}
