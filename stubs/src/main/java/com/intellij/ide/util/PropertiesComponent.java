// Stand-in for the host platform: simple stored key/value properties of the application or a project.
package com.intellij.ide.util;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PropertiesComponent {
  /**
   * This stub keeps values only in memory, so they are lost on exit; IntelliJ saves them with the
   * application or project settings.
   */
  private final Map<String, String> myValues = new ConcurrentHashMap<>();

  @NotNull
  public static PropertiesComponent getInstance() {
    return ApplicationManager.getApplication().getService(PropertiesComponent.class);
  }

  @NotNull
  public static PropertiesComponent getInstance(@NotNull Project project) {
    return project.getService(PropertiesComponent.class);
  }

  @Nullable
  public String getValue(@NotNull String name) {
    return myValues.get(name);
  }

  public void setValue(@NotNull String name, @Nullable String value) {
    if (value == null) myValues.remove(name);
    else myValues.put(name, value);
  }

  public void setValue(@NotNull String name, boolean value) {
    setValue(name, String.valueOf(value));
  }

  /** Stores the value; the default value is stored as no value. */
  public void setValue(@NotNull String name, boolean value, boolean defaultValue) {
    setValue(name, value == defaultValue ? null : String.valueOf(value));
  }

  public boolean getBoolean(@NotNull String name, boolean defaultValue) {
    String value = myValues.get(name);
    return value == null ? defaultValue : Boolean.parseBoolean(value);
  }

  public boolean getBoolean(@NotNull String name) {
    return getBoolean(name, false);
  }
}
