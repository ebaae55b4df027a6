// Stand-in for the host platform: hashing, equality and storage of index keys.
package com.intellij.util.io;

import java.util.Objects;

public interface KeyDescriptor<T> extends DataExternalizer<T> {

  default boolean isEqual(T val1, T val2) {
    return Objects.equals(val1, val2);
  }
}
