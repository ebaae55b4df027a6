// Stand-in for the host platform: a function that may give null.
package com.intellij.util;

@FunctionalInterface
public interface NullableFunction<Param, Result> extends Function<Param, Result> {
}
