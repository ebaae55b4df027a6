// Stand-in for the host platform: a predicate.
package com.intellij.openapi.util;

import java.util.function.Predicate;

@FunctionalInterface
public interface Condition<T> extends Predicate<T> {
  boolean value(T t);

  @Override
  default boolean test(T t) {
    return value(t);
  }

  Condition<Object> TRUE = o -> true;
  Condition<Object> FALSE = o -> false;
}
