// Stand-in for the host platform: a kind of module.
package com.intellij.openapi.module;

import org.jetbrains.annotations.NotNull;

public abstract class ModuleType<T> {
  @NotNull private final String myId;

  protected ModuleType(@NotNull String id) {
    myId = id;
  }

  @NotNull
  public final String getId() {
    return myId;
  }

  @NotNull
  public abstract String getName();

  @Override
  public String toString() {
    return getName();
  }
}
