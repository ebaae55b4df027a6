// Stand-in for the host platform: a getter of a value.
package com.intellij.openapi.util;

import java.util.function.Supplier;

@FunctionalInterface
public interface Getter<T> extends Supplier<T> {
}
