// Stand-in for the host platform: a row of a UI DSL panel: components laid out left to right.
package com.intellij.ui.dsl.builder;

import com.intellij.openapi.ui.ComboBox;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.ui.components.JBTextField;
import com.intellij.ui.layout.ComponentPredicate;
import kotlin.ranges.IntRange;

import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.ListCellRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Row {
  @NotNull
  Cell<JBCheckBox> checkBox(@NotNull String text);

  @NotNull
  Cell<JLabel> label(@NotNull String text);

  /** A help icon whose tooltip is the text. */
  @NotNull
  Cell<JLabel> contextHelp(@NotNull String description);

  @NotNull
  <T> Cell<ComboBox<T>> comboBox(@NotNull Collection<? extends T> items, @Nullable ListCellRenderer<? super T> renderer);

  @NotNull
  default <T> Cell<ComboBox<T>> comboBox(@NotNull Collection<? extends T> items) {
    return comboBox(items, null);
  }

  /** A text field that accepts an integer in the range. */
  @NotNull
  Cell<JBTextField> intTextField(@NotNull IntRange range);

  @NotNull
  <T extends JComponent> Cell<T> cell(@NotNull T component);

  @NotNull
  Row topGap(@NotNull TopGap gap);

  @NotNull
  Row bottomGap(@NotNull BottomGap gap);

  /** The row's components are enabled while the predicate holds. */
  @NotNull
  Row enabledIf(@NotNull ComponentPredicate predicate);
}
