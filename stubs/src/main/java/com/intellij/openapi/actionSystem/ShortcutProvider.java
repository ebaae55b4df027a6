// Stand-in for the host platform: something (an intention, an action) that shows a shortcut next to its name.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.Nullable;

public interface ShortcutProvider {
  @Nullable
  ShortcutSet getShortcut();
}
