// Stand-in for the host platform: a line marker provider with a name and icon, which the user may switch off in the settings.
package com.intellij.codeInsight.daemon;

import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public abstract class LineMarkerProviderDescriptor implements LineMarkerProvider {
  /** The name in the gutter icon settings; null keeps the provider out of them (always on). */
  @Nullable
  public abstract String getName();

  @Nullable
  public Icon getIcon() {
    return null;
  }

  public boolean isEnabledByDefault() {
    return true;
  }
}
