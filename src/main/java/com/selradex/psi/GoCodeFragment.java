package com.selradex.psi;

import com.intellij.psi.FileViewProvider;

import org.jetbrains.annotations.NotNull;

/**
 * A piece of Go code evaluated in the context of another element, e.g. a debugger expression; it
 * may be allowed to see unexported names of other packages.
 */
public class GoCodeFragment extends GoFile {
  private final boolean myIgnoreVisibilityRules;

  public GoCodeFragment(@NotNull FileViewProvider viewProvider, boolean ignoreVisibilityRules) {
    super(viewProvider);
    myIgnoreVisibilityRules = ignoreVisibilityRules;
  }

  public boolean isIgnoreVisibilityRules() {
    return myIgnoreVisibilityRules;
  }
}
