// Stand-in for the host platform: messages shared by the refactorings.
package com.intellij.refactoring;

import org.jetbrains.annotations.NotNull;

import java.text.MessageFormat;
import java.util.Map;

public final class RefactoringBundle {
  private static final Map<String, String> MESSAGES = Map.of(
    "variable.has.no.initializer", "Variable ''{0}'' has no initializer",
    "variable.has.no.dominating.definition", "Cannot find a single definition to inline",
    "inline.variable.title", "Inline Variable",
    "cannot.perform.refactoring", "Cannot perform refactoring."
  );

  private RefactoringBundle() {
  }

  @NotNull
  public static String message(@NotNull String key, @NotNull Object... params) {
    String pattern = MESSAGES.getOrDefault(key, key);
    return params.length == 0 ? pattern : MessageFormat.format(pattern, params);
  }

  /** The message a refused refactoring shows: a first line saying so, then the reason. */
  @NotNull
  public static String getCannotRefactorMessage(@NotNull String message) {
    return message("cannot.perform.refactoring") + "\n" + message;
  }
}
