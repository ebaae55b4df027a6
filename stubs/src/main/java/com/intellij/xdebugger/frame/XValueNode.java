// Stand-in for the host platform: the node that shows one value: its type, its text and whether it opens.
package com.intellij.xdebugger.frame;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public interface XValueNode {
  void setPresentation(@Nullable Icon icon, @Nullable String type, @NotNull String value, boolean hasChildren);
}
