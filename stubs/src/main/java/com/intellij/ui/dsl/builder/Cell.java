// Stand-in for the host platform: a cell of a UI DSL row: one component.
package com.intellij.ui.dsl.builder;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public interface Cell<T extends JComponent> {
  @NotNull
  T getComponent();

  @NotNull
  Cell<T> gap(@NotNull RightGap rightGap);

  @NotNull
  Cell<T> enabled(boolean enabled);

  @NotNull
  Cell<T> visible(boolean visible);

  @NotNull
  Cell<T> comment(@NotNull String comment);
}
