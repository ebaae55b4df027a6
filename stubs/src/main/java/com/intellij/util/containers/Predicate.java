// Stand-in for the host platform: a predicate.
package com.intellij.util.containers;

@FunctionalInterface
public interface Predicate<T> {
  boolean apply(T input);
}
