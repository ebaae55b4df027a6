// Stand-in for the host platform: which gutter icon providers are switched on (Settings | Editor | General | Gutter Icons).
package com.intellij.codeInsight.daemon;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.Map;

/**
 * A provider is on as its isEnabledByDefault says, unless set otherwise: by setEnabled, or at start
 * by the system properties {@code lineMarkers.enabled} / {@code lineMarkers.disabled}, each a
 * comma-separated list of provider names (e.g. {@code -DlineMarkers.disabled="Go to Interface"}).
 */
public class LineMarkerSettings {
  private static final LineMarkerSettings ourInstance = new LineMarkerSettings();

  private final Map<String, Boolean> myStates = new HashMap<>();

  protected LineMarkerSettings() {
    read(System.getProperty("lineMarkers.enabled"), true);
    read(System.getProperty("lineMarkers.disabled"), false);
  }

  private void read(String names, boolean enabled) {
    if (names == null) return;
    for (String name : names.split(",")) {
      if (!name.trim().isEmpty()) myStates.put(name.trim(), enabled);
    }
  }

  @NotNull
  public static LineMarkerSettings getSettings() {
    return ourInstance;
  }

  public synchronized boolean isEnabled(@NotNull LineMarkerProviderDescriptor descriptor) {
    String name = descriptor.getName();
    Boolean state = name != null ? myStates.get(name) : null;
    return state != null ? state : descriptor.isEnabledByDefault();
  }

  public synchronized void setEnabled(@NotNull LineMarkerProviderDescriptor descriptor, boolean enabled) {
    String name = descriptor.getName();
    if (name != null) myStates.put(name, enabled);
  }
}
