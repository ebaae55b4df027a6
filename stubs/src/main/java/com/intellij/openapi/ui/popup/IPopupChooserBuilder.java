// Stand-in for the host platform: builds a popup that lets the user choose one item of a list.
package com.intellij.openapi.ui.popup;

import com.intellij.util.Consumer;
import com.intellij.util.Function;
import org.jetbrains.annotations.NotNull;

public interface IPopupChooserBuilder<T> {
  @NotNull
  IPopupChooserBuilder<T> setTitle(@NotNull String title);

  @NotNull
  IPopupChooserBuilder<T> setNamerForFiltering(@NotNull Function<? super T, String> namer);

  @NotNull
  IPopupChooserBuilder<T> setItemChosenCallback(@NotNull Consumer<? super T> callback);

  @NotNull
  JBPopup createPopup();
}
