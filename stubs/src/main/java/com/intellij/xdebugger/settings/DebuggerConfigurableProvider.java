// Stand-in for the host platform: gives settings pages for the sections of the Debugger settings.
package com.intellij.xdebugger.settings;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.options.Configurable;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public abstract class DebuggerConfigurableProvider {
  public static final ExtensionPointName<DebuggerConfigurableProvider> EXTENSION_POINT =
    ExtensionPointName.create("com.intellij.xdebugger.configurableProvider");

  @NotNull
  public abstract Collection<? extends Configurable> getConfigurables(@NotNull DebuggerSettingsCategory category);
}
