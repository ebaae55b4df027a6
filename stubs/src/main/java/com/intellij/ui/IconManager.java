// Stand-in for the host platform: loads the icons of icon holder classes (through IconLoader: a blank placeholder where no raster image is found).
package com.intellij.ui;

import com.intellij.openapi.util.IconLoader;
import org.jetbrains.annotations.NotNull;

import javax.swing.Icon;

public final class IconManager {
  private static final IconManager INSTANCE = new IconManager();

  @NotNull
  public static IconManager getInstance() {
    return INSTANCE;
  }

  /** The icon at path among the resources of the class loader; the cache key and flags are the host's own bookkeeping. */
  @NotNull
  public Icon loadRasterizedIcon(@NotNull String path, @NotNull ClassLoader classLoader, int cacheKey, int flags) {
    return IconLoader.getIcon(path, IconManager.class);
  }
}
