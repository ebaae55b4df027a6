// Stand-in for the host platform: a popup (here only a chooser list); showing it without a display prints it and takes the first item.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.editor.Editor;
import org.jetbrains.annotations.NotNull;

public interface JBPopup {
  void showInBestPositionFor(@NotNull Editor editor);

  void showInFocusCenter();

  default void show(@NotNull com.intellij.ui.awt.RelativePoint point) {
    showInFocusCenter();
  }
}
