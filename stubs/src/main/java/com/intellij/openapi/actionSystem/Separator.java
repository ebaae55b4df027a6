// Stand-in for the host platform: a separator line in a menu.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

public class Separator extends AnAction {
  public Separator() {
    super("-");
  }

  @NotNull
  public static Separator getInstance() {
    return new Separator();
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
  }
}
