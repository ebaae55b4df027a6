// Stand-in for the host: gives the settings pages a debugger adds under a category.
package com.intellij.xdebugger.settings;

import com.intellij.openapi.options.Configurable;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;

public abstract class DebuggerConfigurableProvider {
  @NotNull
  public abstract Collection<? extends Configurable> getConfigurables(@NotNull DebuggerSettingsCategory category);
}
