// Stand-in for the host platform: a cell of a UI DSL row: one component, with its bindings.
package com.intellij.ui.dsl.builder;

import com.intellij.ui.layout.ComponentPredicate;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public interface Cell<T extends JComponent> {
  @NotNull
  T getComponent();

  @NotNull
  Cell<T> gap(@NotNull RightGap rightGap);

  @NotNull
  Cell<T> align(@NotNull AlignX align);

  @NotNull
  Cell<T> enabled(boolean enabled);

  @NotNull
  Cell<T> comment(@NotNull String comment);

  /** Enabled while the predicate holds. */
  @NotNull
  Cell<T> enabledIf(@NotNull ComponentPredicate predicate);

  /** Runs when the panel is reset from the settings. */
  @NotNull
  Cell<T> onReset(@NotNull Runnable callback);

  /** Runs when the panel is applied. */
  @NotNull
  Cell<T> onApply(@NotNull Runnable callback);

  /** Asked when the panel is asked whether it is modified. */
  @NotNull
  Cell<T> onIsModified(@NotNull BooleanSupplier callback);

  /** Runs when the user changes the component. */
  @NotNull
  Cell<T> onChanged(@NotNull Consumer<? super T> listener);
}
