// Stand-in for the host platform: a function of one argument.
package com.intellij.util;

@FunctionalInterface
public interface Function<Param, Result> {
  Result fun(Param param);

  Function<Object, Object> ID = o -> o;

  interface Mono<T> extends Function<T, T> {
  }
}
