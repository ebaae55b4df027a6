// Stand-in for the host platform: extension point for paths to watch for changes.
package com.intellij.openapi.roots;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public interface WatchedRootsProvider {
  @NotNull
  Set<String> getRootsToWatch();
}
