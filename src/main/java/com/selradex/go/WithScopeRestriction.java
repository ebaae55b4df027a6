package com.selradex.go;

import com.intellij.psi.search.SearchScope;

import org.jetbrains.annotations.NotNull;

/**
 * Marks search parameters whose scope is a strict restriction: the searches intersect their own
 * scope with it instead of widening it.
 */
public interface WithScopeRestriction {
  @NotNull
  SearchScope getScope();
}
