// Stand-in for the host platform: where to search.
package com.intellij.psi.search;

import org.jetbrains.annotations.NotNull;

public abstract class SearchScope {
  @NotNull
  public String getDisplayName() {
    return getClass().getSimpleName();
  }

  @NotNull
  public abstract SearchScope intersectWith(@NotNull SearchScope scope2);

  @NotNull
  public abstract SearchScope union(@NotNull SearchScope scope);

  public abstract boolean contains(@NotNull com.intellij.openapi.vfs.VirtualFile file);
}
