// Stand-in for the host platform: a row of a UI DSL panel: components laid out left to right.
package com.intellij.ui.dsl.builder;

import com.intellij.ui.components.JBCheckBox;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;

public interface Row {
  @NotNull
  Cell<JBCheckBox> checkBox(@NotNull String text);

  @NotNull
  Cell<JLabel> label(@NotNull String text);

  /** A help icon whose tooltip is the text. */
  @NotNull
  Cell<JLabel> contextHelp(@NotNull String description);

  @NotNull
  <T extends JComponent> Cell<T> cell(@NotNull T component);
}
