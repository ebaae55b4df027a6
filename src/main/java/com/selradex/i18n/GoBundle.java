/*
 * Looks up the plug-in's messages in the messages.GoBundle resource bundle through one shared
 * DynamicBundle instance; message formats the entry for a key with the parameters it is given.
 */
package com.selradex.i18n;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Messages of the Go plug-in, from messages/GoBundle.properties.
 */
public final class GoBundle extends DynamicBundle {
  @NonNls public static final String BUNDLE = "messages.GoBundle";
  private static final GoBundle INSTANCE = new GoBundle();

  private GoBundle() {
    super(BUNDLE);
  }

  @NotNull
  @Nls
  public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getMessage(key, params);
  }
}
