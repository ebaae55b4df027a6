// Stand-in for the host platform: colour helpers.
package com.intellij.ui;

import org.jetbrains.annotations.NotNull;

import java.awt.Color;

public final class ColorUtil {
  private ColorUtil() {
  }

  /** The colour as six hex digits, rrggbb. */
  @NotNull
  public static String toHex(@NotNull Color color) {
    return String.format("%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
  }
}
