// Stand-in for the host platform: a colour with a light and a dark variant (the stand-in has the light theme).
package com.intellij.ui;

import org.jetbrains.annotations.NotNull;

import javax.swing.UIManager;
import java.awt.Color;

public class JBColor extends Color {
  public JBColor(int regular, int dark) {
    super(regular);
  }

  public JBColor(@NotNull Color regular, @NotNull Color dark) {
    super(regular.getRGB(), true);
  }

  /** The colour the look and feel defines under that name, else the default. */
  @NotNull
  public static Color namedColor(@NotNull String propertyName, @NotNull Color defaultColor) {
    Color color = UIManager.getColor(propertyName);
    return color != null ? color : defaultColor;
  }
}
