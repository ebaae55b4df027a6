// Stand-in for the host platform: the icon in the editor gutter, with its tooltip, click action and popup menu.
package com.intellij.openapi.editor.markup;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public abstract class GutterIconRenderer {
  public enum Alignment {LEFT, RIGHT, CENTER}

  @NotNull
  public abstract Icon getIcon();

  @Nullable
  public AnAction getClickAction() {
    return null;
  }

  public boolean isNavigateAction() {
    return false;
  }

  @Nullable
  public ActionGroup getPopupMenuActions() {
    return null;
  }
}
