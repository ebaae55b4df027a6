// Stand-in for the host platform: a settings page.
package com.intellij.openapi.options;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

public interface Configurable extends UnnamedConfigurable {
  @Nls
  String getDisplayName();

  @Nullable
  default String getHelpTopic() {
    return null;
  }
}
