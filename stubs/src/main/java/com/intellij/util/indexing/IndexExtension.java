// Stand-in for the host platform: the common part of index extensions.
package com.intellij.util.indexing;

import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.KeyDescriptor;
import org.jetbrains.annotations.NotNull;

public interface IndexExtension<Key, Value, Input> {
  @NotNull
  ID<Key, Value> getName();

  @NotNull
  DataIndexer<Key, Value, Input> getIndexer();

  @NotNull
  KeyDescriptor<Key> getKeyDescriptor();

  @NotNull
  DataExternalizer<Value> getValueExternalizer();

  int getVersion();
}
