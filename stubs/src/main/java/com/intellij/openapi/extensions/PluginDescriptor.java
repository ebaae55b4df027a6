// Stand-in for the host platform: what a plugin.xml says about its plug-in.
package com.intellij.openapi.extensions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PluginDescriptor {
  private final PluginId myId;
  private final String myName;
  private final String myVersion;

  public PluginDescriptor(@NotNull PluginId id, @Nullable String name, @Nullable String version) {
    myId = id;
    myName = name;
    myVersion = version;
  }

  @NotNull
  public PluginId getPluginId() {
    return myId;
  }

  @Nullable
  public String getName() {
    return myName != null ? myName : myId.getIdString();
  }

  @Nullable
  public String getVersion() {
    return myVersion;
  }

  /**
   * Fixed true here; the platform reports false for a disabled plug-in.
   */
  public boolean isEnabled() {
    return true;
  }

  @Override
  public String toString() {
    return myId.getIdString();
  }
}
