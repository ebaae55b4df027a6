// Stand-in for the host platform: a fixed set of shortcuts.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

public class CustomShortcutSet implements ShortcutSet {
  public static final CustomShortcutSet EMPTY = new CustomShortcutSet();

  @NotNull private final Shortcut[] myShortcuts;

  public CustomShortcutSet(@NotNull Shortcut... shortcuts) {
    myShortcuts = shortcuts.clone();
  }

  @NotNull
  @Override
  public Shortcut[] getShortcuts() {
    return myShortcuts.clone();
  }
}
