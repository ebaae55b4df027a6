// Stand-in for the host platform: a pair of two values of one type.
package com.intellij.openapi.util;

public class Couple<T> extends Pair<T, T> {
  public Couple(T first, T second) {
    super(first, second);
  }
}
