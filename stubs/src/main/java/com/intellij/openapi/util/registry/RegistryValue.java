// Stand-in for the host platform: one advanced setting.
package com.intellij.openapi.util.registry;

import org.jetbrains.annotations.NotNull;

public class RegistryValue {
  private final String myKey;

  public RegistryValue(@NotNull String key) {
    myKey = key;
  }

  @NotNull
  public String getKey() {
    return myKey;
  }

  public void setValue(boolean value) {
    // Kept as a system property, not in the registry.
    System.setProperty(myKey, String.valueOf(value));
  }

  public void setValue(@NotNull String value) {
    System.setProperty(myKey, value);
  }
}
