package com.selradex.dep.status;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * What Gopkg.toml of a dep project says about its dependencies: the import paths it ignores.
 */
public class GoDepProjectDependencies {
  @NotNull private final Set<String> myIgnored;

  public GoDepProjectDependencies(@NotNull Set<String> ignored) {
    myIgnored = ignored;
  }

  /**
   * An entry ending in {@code /*} ignores the package and every package under it; another entry ignores that package
   * only.
   */
  public boolean isIgnored(@NotNull String importPath) {
    if (myIgnored.contains(importPath)) return true;
    for (String ignored : myIgnored) {
      if (ignored.endsWith("/*") && (importPath + "/").startsWith(ignored.substring(0, ignored.length() - 1))) return true;
    }
    return false;
  }
}
