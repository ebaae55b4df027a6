// Stand-in for the host platform: how an item is shown in lists (text, location, icon).
package com.intellij.navigation;

import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public interface ItemPresentation {
  @Nullable
  String getPresentableText();

  @Nullable
  default String getLocationString() {
    return null;
  }

  @Nullable
  default Icon getIcon(boolean unused) {
    return null;
  }
}
