// Stand-in for the host platform: what a hint belongs to (a called method, or an option of the provider).
package com.intellij.codeInsight.hints;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public abstract class HintInfo {
  public static class MethodInfo extends HintInfo {
    private final String myFullyQualifiedName;
    private final List<String> myParamNames;

    public MethodInfo(@NotNull String fullyQualifiedName, @NotNull List<String> paramNames) {
      myFullyQualifiedName = fullyQualifiedName;
      myParamNames = paramNames;
    }

    @NotNull
    public String getFullyQualifiedName() {
      return myFullyQualifiedName;
    }

    /** The method as a black list pattern matches it: {@code name(param1, param2)}. */
    @NotNull
    public String getMethodPresentation() {
      return myFullyQualifiedName + "(" + String.join(", ", myParamNames) + ")";
    }
  }

  public static class OptionInfo extends HintInfo {
    private final Option myOption;

    public OptionInfo(@NotNull Option option) {
      myOption = option;
    }

    public boolean isOptionEnabled() {
      return myOption.get();
    }
  }
}
