// Stand-in for the host platform: creates arrays of a type.
package com.intellij.util;

@FunctionalInterface
public interface ArrayFactory<T> {
  T[] create(int count);
}
