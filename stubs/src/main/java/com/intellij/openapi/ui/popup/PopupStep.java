// Stand-in for the host platform: a step of a list popup; FINAL_CHOICE closes the popup.
package com.intellij.openapi.ui.popup;

import org.jetbrains.annotations.Nullable;

public interface PopupStep<T> {
  PopupStep FINAL_CHOICE = null;

  @Nullable
  String getTitle();

  @Nullable
  PopupStep<?> onChosen(T selectedValue, boolean finalChoice);

  /** What runs after the popup has closed on a final choice. */
  @Nullable
  default Runnable getFinalRunnable() {
    return null;
  }
}
