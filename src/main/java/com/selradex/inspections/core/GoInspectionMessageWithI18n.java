/*
 * Holds a bundle key and its arguments, and builds the text only when asked for it.
 */
package com.selradex.inspections.core;

import com.selradex.i18n.GoBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

import java.util.Arrays;

/**
 * A message read from GoBundle by its key. Arguments that are messages themselves are shown with
 * their own text.
 */
public final class GoInspectionMessageWithI18n extends GoInspectionMessage {
  @NotNull private final String myKey;
  private final Object @NotNull [] myParams;

  private GoInspectionMessageWithI18n(@NotNull String key, Object @NotNull [] params) {
    myKey = key;
    myParams = params;
  }

  @NotNull
  public static GoInspectionMessage message(@NotNull @PropertyKey(resourceBundle = GoBundle.BUNDLE) String key, Object @NotNull ... params) {
    return new GoInspectionMessageWithI18n(key, params);
  }

  @NotNull
  public String getKey() {
    return myKey;
  }

  @NotNull
  @Nls
  @Override
  public String getText() {
    // Argument messages are turned into their text first. Other arguments go to GoBundle unchanged
    // for formatting, and the text is built again on every call.
    Object[] params = Arrays.stream(myParams).map(p -> p instanceof GoInspectionMessage ? p.toString() : p).toArray();
    return GoBundle.message(myKey, params);
  }
}
