// Stand-in for the host platform: a factory of values.
package com.intellij.openapi.util;

@FunctionalInterface
public interface Factory<T> {
  T create();
}
