// Stand-in for the host platform: messages of the PSI layer.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

import java.text.MessageFormat;
import java.util.Map;

public final class PsiBundle {
  /**
   * Four keys only, unlike the platform's resource bundle; others return unchanged.
   */
  private static final Map<String, String> MESSAGES = Map.of(
    "psi.search.scope.project", "Project Files",
    "psi.search.scope.production.files", "Production Files",
    "psi.search.scope.test.files", "Test Files",
    "psi.search.scope.libraries", "Libraries"
  );

  private PsiBundle() {
  }

  @NotNull
  public static String message(@NotNull String key, @NotNull Object... params) {
    String pattern = MESSAGES.getOrDefault(key, key);
    return params.length == 0 ? pattern : MessageFormat.format(pattern, params);
  }
}
