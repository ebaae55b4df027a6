// Stand-in for the host platform: the code style settings of a project, holding each language's custom settings.
package com.intellij.psi.codeStyle;

import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class CodeStyleSettings {
  private final Map<Class<? extends CustomCodeStyleSettings>, CustomCodeStyleSettings> myCustomSettings = new LinkedHashMap<>();

  /**
   * The custom settings of the given class held by these settings, created with their defaults
   * (through the class's constructor taking the container) on first request.
   */
  @NotNull
  public synchronized <T extends CustomCodeStyleSettings> T getCustomSettings(@NotNull Class<T> aClass) {
    CustomCodeStyleSettings settings = myCustomSettings.get(aClass);
    if (settings == null) {
      try {
        Constructor<T> constructor = aClass.getDeclaredConstructor(CodeStyleSettings.class);
        constructor.setAccessible(true);
        settings = constructor.newInstance(this);
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException("Cannot create " + aClass.getName(), e);
      }
      myCustomSettings.put(aClass, settings);
    }
    return aClass.cast(settings);
  }
}
