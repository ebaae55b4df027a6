// Stand-in for the host platform: the place of an action in a group: before or after the action with the id.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

public class Constraints {
  public Constraints(@NotNull Anchor anchor, @NotNull String relativeToActionId) {
  }
}
