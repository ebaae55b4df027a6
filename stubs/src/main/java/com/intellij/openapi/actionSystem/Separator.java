// Stand-in for the host platform: a separator line in a menu.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

public class Separator extends AnAction {
  public Separator() {
    super("-");
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
  }
}
