// Stand-in for the host platform: an indexer giving one value per file.
package com.intellij.util.indexing;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.Map;

public abstract class SingleEntryIndexer<V> implements DataIndexer<Integer, V, FileContent> {
  private final boolean myAcceptNullValues;

  protected SingleEntryIndexer(boolean acceptNullValues) {
    myAcceptNullValues = acceptNullValues;
  }

  @NotNull
  @Override
  public final Map<Integer, V> map(@NotNull FileContent inputData) {
    V value = computeValue(inputData);
    if (value == null && !myAcceptNullValues) return Collections.emptyMap();
    return Collections.singletonMap(FileBasedIndex.getFileId(inputData.getFile()), value);
  }

  @Nullable
  protected abstract V computeValue(@NotNull FileContent inputData);
}
