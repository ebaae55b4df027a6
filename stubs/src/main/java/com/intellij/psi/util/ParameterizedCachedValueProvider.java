// Stand-in for the host platform: computes a parameterized cached value.
package com.intellij.psi.util;

@FunctionalInterface
public interface ParameterizedCachedValueProvider<T, P> {
  CachedValueProvider.Result<T> compute(P param);
}
