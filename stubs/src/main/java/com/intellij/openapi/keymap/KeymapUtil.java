// Stand-in for the host platform: texts of shortcuts for tooltips and menus.
package com.intellij.openapi.keymap;

import com.intellij.openapi.actionSystem.Shortcut;
import org.jetbrains.annotations.NotNull;

public final class KeymapUtil {
  private KeymapUtil() {
  }

  @NotNull
  public static String getShortcutText(@NotNull Shortcut shortcut) {
    return shortcut.getText();
  }
}
