// Stand-in for the host platform: the id of a plug-in.
package com.intellij.openapi.extensions;

import org.jetbrains.annotations.NotNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PluginId implements Comparable<PluginId> {
  private static final Map<String, PluginId> ourIds = new ConcurrentHashMap<>();

  private final String myIdString;

  private PluginId(@NotNull String idString) {
    myIdString = idString;
  }

  @NotNull
  public static PluginId getId(@NotNull String idString) {
    return ourIds.computeIfAbsent(idString, PluginId::new);
  }

  @NotNull
  public String getIdString() {
    return myIdString;
  }

  @Override
  public int compareTo(@NotNull PluginId o) {
    return myIdString.compareTo(o.myIdString);
  }

  @Override
  public String toString() {
    return myIdString;
  }
}
