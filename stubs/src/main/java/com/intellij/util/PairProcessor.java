// Stand-in for the host platform: processes pairs of values; false stops.
package com.intellij.util;

@FunctionalInterface
public interface PairProcessor<S, T> {
  boolean process(S s, T t);
}
