// Stand-in for the host platform: an action group whose children are added one by one.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class DefaultActionGroup extends ActionGroup {
  private final List<AnAction> myChildren = new ArrayList<>();

  public DefaultActionGroup() {
  }

  public void add(@NotNull AnAction action) {
    myChildren.add(action);
  }

  /** The constraints place it among the toolbar's platform actions, which the stand-in host has none of: it is added last. */
  public void add(@NotNull AnAction action, @NotNull Constraints constraints) {
    add(action);
  }

  public void addAction(@NotNull AnAction action, @NotNull Constraints constraints) {
    add(action);
  }

  @NotNull
  @Override
  public AnAction[] getChildren(@Nullable AnActionEvent e) {
    return myChildren.toArray(new AnAction[0]);
  }
}
