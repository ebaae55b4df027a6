// Stand-in for the host platform: filters files by id when reading indexes.
package com.intellij.util.indexing;

public abstract class IdFilter {
  public abstract boolean containsFileId(int id);
}
