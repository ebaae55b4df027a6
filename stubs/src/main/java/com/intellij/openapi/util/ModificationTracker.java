// Stand-in for the host platform: something with a modification count.
package com.intellij.openapi.util;

public interface ModificationTracker {
  long getModificationCount();
}
