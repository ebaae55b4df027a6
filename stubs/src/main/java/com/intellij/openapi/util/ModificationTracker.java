// Stand-in for the host platform: something with a modification count.
package com.intellij.openapi.util;

public interface ModificationTracker {
  long getModificationCount();

  ModificationTracker EVER_CHANGED = new ModificationTracker() {
    private long myCount;

    @Override
    public long getModificationCount() {
      return myCount++;
    }
  };

  ModificationTracker NEVER_CHANGED = () -> 0;
}
