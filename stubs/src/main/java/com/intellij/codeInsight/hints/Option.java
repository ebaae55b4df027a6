// Stand-in for the host platform: a switch of a parameter hints provider, shown in the hints settings.
package com.intellij.codeInsight.hints;

import org.jetbrains.annotations.NotNull;

public class Option {
  private final String myId;
  private final String myName;
  private final boolean myDefaultValue;
  private boolean myValue;

  public Option(@NotNull String id, @NotNull String name, boolean defaultValue) {
    myId = id;
    myName = name;
    myDefaultValue = defaultValue;
    myValue = defaultValue;
  }

  @NotNull
  public String getId() {
    return myId;
  }

  @NotNull
  public String getName() {
    return myName;
  }

  public boolean getDefaultValue() {
    return myDefaultValue;
  }

  public boolean get() {
    return myValue;
  }

  public boolean isEnabled() {
    return get();
  }

  public void set(boolean value) {
    myValue = value;
  }
}
