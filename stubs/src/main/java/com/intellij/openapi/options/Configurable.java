// Stand-in for the host platform: a settings page.
package com.intellij.openapi.options;

import com.intellij.openapi.extensions.ExtensionPointName;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

public interface Configurable extends UnnamedConfigurable {
  ExtensionPointName<?> APPLICATION_CONFIGURABLE = ExtensionPointName.create("com.intellij.applicationConfigurable");
  ExtensionPointName<?> PROJECT_CONFIGURABLE = ExtensionPointName.create("com.intellij.projectConfigurable");

  @Nls
  String getDisplayName();

  @Nullable
  default String getHelpTopic() {
    return null;
  }
}
