// Stand-in for the host platform: a file-based index whose keys have no values.
package com.intellij.util.indexing;

import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.VoidDataExternalizer;
import org.jetbrains.annotations.NotNull;

public abstract class ScalarIndexExtension<K> extends FileBasedIndexExtension<K, Void> {
  @NotNull
  @Override
  public final DataExternalizer<Void> getValueExternalizer() {
    return VoidDataExternalizer.INSTANCE;
  }
}
