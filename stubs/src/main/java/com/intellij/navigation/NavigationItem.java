// Stand-in for the host platform: a named item that can be shown and navigated to.
package com.intellij.navigation;

import com.intellij.pom.Navigatable;
import org.jetbrains.annotations.Nullable;

public interface NavigationItem extends Navigatable {
  @Nullable
  String getName();

  @Nullable
  default ItemPresentation getPresentation() {
    return null;
  }
}
