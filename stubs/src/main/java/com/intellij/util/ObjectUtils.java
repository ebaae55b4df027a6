// Stand-in for the host platform: small helpers over objects.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ObjectUtils {
  public static final Object NULL = new Object();

  private ObjectUtils() {
  }

  @NotNull
  public static <T> T notNull(@Nullable T value, @NotNull T defaultValue) {
    return value == null ? defaultValue : value;
  }

  @Nullable
  public static <T> T chooseNotNull(@Nullable T t1, @Nullable T t2) {
    return t1 == null ? t2 : t1;
  }

  @Nullable
  public static <T> T tryCast(@Nullable Object obj, @NotNull Class<T> clazz) {
    return clazz.isInstance(obj) ? clazz.cast(obj) : null;
  }

  @Nullable
  public static <T, S> S doIfCast(@Nullable Object obj, @NotNull Class<T> clazz, @NotNull java.util.function.Function<? super T, ? extends S> convertor) {
    return clazz.isInstance(obj) ? convertor.apply(clazz.cast(obj)) : null;
  }

  @Nullable
  public static <T, S> S doIfNotNull(@Nullable T obj, @NotNull java.util.function.Function<? super T, ? extends S> function) {
    return obj == null ? null : function.apply(obj);
  }
}
