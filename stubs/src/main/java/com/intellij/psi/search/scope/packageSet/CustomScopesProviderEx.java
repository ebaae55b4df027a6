// Stand-in for the host platform: contributes named scopes (registered under com.intellij.customScopesProvider).
package com.intellij.psi.search.scope.packageSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public abstract class CustomScopesProviderEx {
  @NotNull
  public abstract List<NamedScope> getCustomScopes();

  @Nullable
  public NamedScope getCustomScope(@NotNull String name) {
    for (NamedScope scope : getCustomScopes()) if (name.equals(scope.getScopeId())) return scope;
    return null;
  }
}
