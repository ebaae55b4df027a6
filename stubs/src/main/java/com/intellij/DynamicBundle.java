// Stand-in for the host platform: a message bundle of a plug-in (no language packs here).
package com.intellij;

import org.jetbrains.annotations.NotNull;

public class DynamicBundle extends AbstractBundle {
  protected DynamicBundle(@NotNull String pathToBundle) {
    super(pathToBundle);
  }
}
