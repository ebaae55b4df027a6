/*
 * Message bundle for the Go lessons: message looks up a key in the bundle named by BUNDLE through
 * one shared instance and fills its placeholders with the given params.
 */
package com.selradex.training;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Names and task texts of the Go lessons, from messages/GoLessonsBundle.properties.
 */
public final class GoLessonsBundle extends DynamicBundle {
  @NonNls public static final String BUNDLE = "messages.GoLessonsBundle";
  private static final GoLessonsBundle INSTANCE = new GoLessonsBundle();

  private GoLessonsBundle() {
    super(BUNDLE);
  }

  @NotNull
  @Nls
  public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    // Each placeholder such as {0} is replaced by the param at that index.
    return INSTANCE.getMessage(key, params);
  }
}
