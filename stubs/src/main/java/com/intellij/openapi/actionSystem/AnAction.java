// Stand-in for the host platform: a user action (menu item, gutter menu entry, shortcut target).
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public abstract class AnAction {
  private final Presentation myTemplatePresentation = new Presentation();
  @NotNull private ShortcutSet myShortcutSet = CustomShortcutSet.EMPTY;

  protected AnAction() {
  }

  protected AnAction(@Nullable String text) {
    this(text, null, null);
  }

  protected AnAction(@Nullable String text, @Nullable String description, @Nullable Icon icon) {
    myTemplatePresentation.setText(text);
    myTemplatePresentation.setDescription(description);
    myTemplatePresentation.setIcon(icon);
  }

  @NotNull
  public final Presentation getTemplatePresentation() {
    return myTemplatePresentation;
  }

  @Nullable
  public final String getTemplateText() {
    return myTemplatePresentation.getText();
  }

  @NotNull
  public final ShortcutSet getShortcutSet() {
    return myShortcutSet;
  }

  /** Sets the event's presentation (text, enabled, visible) for the place the action is shown in. */
  public void update(@NotNull AnActionEvent e) {
  }

  public abstract void actionPerformed(@NotNull AnActionEvent e);

  @Override
  public String toString() {
    String text = getTemplateText();
    return text != null ? text : getClass().getName();
  }
}
