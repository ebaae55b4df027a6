// Stand-in for the host platform: a list popup step over a fixed list of values.
package com.intellij.openapi.ui.popup.util;

import com.intellij.openapi.ui.popup.ListPopupStep;
import com.intellij.openapi.ui.popup.PopupStep;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class BaseListPopupStep<T> implements ListPopupStep<T> {
  private final String myTitle;
  private final List<T> myValues;
  @Nullable private Runnable myFinalRunnable;

  public BaseListPopupStep(@Nullable String title, @NotNull List<? extends T> values) {
    myTitle = title;
    myValues = new ArrayList<>(values);
  }

  @Nullable
  @Override
  public String getTitle() {
    return myTitle;
  }

  @NotNull
  @Override
  public List<T> getValues() {
    return myValues;
  }

  @NotNull
  @Override
  public String getTextFor(T value) {
    return String.valueOf(value);
  }

  @Nullable
  @Override
  public PopupStep<?> onChosen(T selectedValue, boolean finalChoice) {
    return FINAL_CHOICE;
  }

  /** Runs the runnable once the popup has closed. */
  @Nullable
  public PopupStep<?> doFinalStep(@Nullable Runnable runnable) {
    myFinalRunnable = runnable;
    return FINAL_CHOICE;
  }

  @Nullable
  @Override
  public Runnable getFinalRunnable() {
    return myFinalRunnable;
  }
}
