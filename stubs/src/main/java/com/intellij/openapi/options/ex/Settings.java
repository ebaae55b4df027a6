// Stand-in for the host platform: the settings dialog as a component's data context gives it (no dialog is open here).
package com.intellij.openapi.options.ex;

import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.util.ActionCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Settings {
  public static final DataKey<Settings> KEY = DataKey.create("SettingsEditor");

  /** The dialog's page of that class, or null. */
  @Nullable
  public abstract <T extends Configurable> T find(@NotNull Class<T> type);

  /** Shows the page; rejected when the dialog can't. */
  @NotNull
  public abstract ActionCallback select(@Nullable Configurable configurable);
}
