// Stand-in for the host platform: a listener of modules a builder created.
package com.intellij.ide.util.projectWizard;

import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;

public interface ModuleBuilderListener {
  void moduleCreated(@NotNull Module module);
}
