// Stand-in for the host platform: copies the fields of a settings bean.
package com.intellij.util.xmlb;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.jetbrains.annotations.NotNull;

public final class XmlSerializerUtil {
  private XmlSerializerUtil() {
  }

  /** Copies every non-static, non-transient field (of the class and its superclasses) from one bean to the other. */
  public static <T> void copyBean(@NotNull T from, @NotNull T to) {
    // This stub copies declared fields, private ones included, by reflection; the platform copies
    // the properties its serializer binds, such as public fields and getter-setter pairs.
    for (Class<?> aClass = from.getClass(); aClass != null && aClass != Object.class; aClass = aClass.getSuperclass()) {
      if (!aClass.isInstance(to)) continue;
      for (Field field : aClass.getDeclaredFields()) {
        int modifiers = field.getModifiers();
        if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) continue;
        try {
          field.setAccessible(true);
          if (Modifier.isFinal(modifiers)) {
            Object source = field.get(from);
            Object target = field.get(to);
            if (source instanceof java.util.Collection && target instanceof java.util.Collection && source != target) {
              @SuppressWarnings("unchecked") java.util.Collection<Object> targetCollection = (java.util.Collection<Object>)target;
              targetCollection.clear();
              targetCollection.addAll((java.util.Collection<?>)source);
            }
            else if (source != null && target != null && source != target && !field.getType().isPrimitive() &&
                     !field.getType().getName().startsWith("java.")) {
              copyBean(source, target);
            }
            continue;
          }
          field.set(to, field.get(from));
        }
        catch (IllegalAccessException | RuntimeException ignored) {
        }
      }
    }
  }
}
