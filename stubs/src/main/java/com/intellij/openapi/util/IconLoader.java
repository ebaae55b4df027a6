// Stand-in for the host platform: icon loading; a raster resource is loaded, anything else is a blank placeholder.
package com.intellij.openapi.util;

import java.awt.Component;
import java.awt.Graphics;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jetbrains.annotations.NotNull;

public final class IconLoader {
  private static final int SIZE = 16;

  private IconLoader() {
  }

  /**
   * The icon at path, looked up through aClass's resources. SVG is not rendered here, so an SVG
   * resource, like an absent one, gives a blank 16x16 icon.
   */
  @NotNull
  public static Icon getIcon(@NotNull String path, @NotNull Class<?> aClass) {
    String lower = path.toLowerCase();
    if (lower.endsWith(".png") || lower.endsWith(".gif") || lower.endsWith(".jpg")) {
      URL url = aClass.getResource(path.startsWith("/") ? path : "/" + path);
      if (url != null) {
        ImageIcon icon = new ImageIcon(url);
        if (icon.getIconWidth() > 0) return icon;
      }
    }
    return new BlankIcon(path);
  }

  private static final class BlankIcon implements Icon {
    private final String myPath;

    BlankIcon(@NotNull String path) {
      myPath = path;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
    }

    @Override
    public int getIconWidth() {
      return SIZE;
    }

    @Override
    public int getIconHeight() {
      return SIZE;
    }

    @Override
    public String toString() {
      return myPath;
    }
  }
}
