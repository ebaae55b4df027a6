// Stand-in for the host platform: a listener of modules added to or removed from a project.
package com.intellij.openapi.project;

import com.intellij.openapi.module.Module;

import java.util.EventListener;

import org.jetbrains.annotations.NotNull;

public interface ModuleListener extends EventListener {

  default void beforeModuleRemoved(@NotNull Project project, @NotNull Module module) {
  }
}
