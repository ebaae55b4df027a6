// Stand-in for the host platform: the key an inspection's highlighting level and fixes are registered under (its short name).
package com.intellij.codeInsight.daemon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HighlightDisplayKey {
  private static final Map<String, HighlightDisplayKey> ourKeys = new ConcurrentHashMap<>();

  private final String myId;

  private HighlightDisplayKey(@NotNull String id) {
    myId = id;
  }

  /** The key of that short name (the stand-in has one key for every short name asked for). */
  @Nullable
  public static HighlightDisplayKey find(@NotNull String shortName) {
    return ourKeys.computeIfAbsent(shortName, HighlightDisplayKey::new);
  }

  @NotNull
  public String getID() {
    return myId;
  }

  @Override
  public String toString() {
    return myId;
  }
}
