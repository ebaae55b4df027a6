// Stand-in for the host platform: the id of a statistics group of the old usages API.
package com.intellij.internal.statistic.beans;

import org.jetbrains.annotations.NotNull;

public final class GroupDescriptor {
  private final String myId;

  private GroupDescriptor(@NotNull String id) {
    myId = id;
  }

  @NotNull
  public static GroupDescriptor create(@NotNull String id) {
    return new GroupDescriptor(id);
  }

  @NotNull
  public String getId() {
    return myId;
  }
}
