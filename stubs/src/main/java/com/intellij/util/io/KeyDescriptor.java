// Stand-in for the host platform: hashing, equality and storage of index keys.
package com.intellij.util.io;

public interface KeyDescriptor<T> extends DataExternalizer<T> {
}
