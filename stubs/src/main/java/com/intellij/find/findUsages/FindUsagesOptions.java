// Stand-in for the host platform: what a find-usages search looks for, and where.
package com.intellij.find.findUsages;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchRequestCollector;
import com.intellij.psi.search.SearchScope;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FindUsagesOptions {
  @NotNull public SearchScope searchScope;
  public boolean isUsages = true;
  public boolean isSearchForTextOccurrences;
  /** When set, word searches of several elements are collected here and run together. */
  @Nullable public SearchRequestCollector fastTrack;

  public FindUsagesOptions(@NotNull Project project) {
    this(GlobalSearchScope.allScope(project));
  }

  public FindUsagesOptions(@NotNull SearchScope searchScope) {
    this.searchScope = searchScope;
  }
}
