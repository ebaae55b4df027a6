// Stand-in for the host platform: the style of a text fragment in a list cell.
package com.intellij.ui;

import java.awt.Color;
import java.awt.Font;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps only the foreground colour, and the style argument is dropped, unlike the platform class,
 * which keeps it for getStyle.
 */
public class SimpleTextAttributes {
  public static final int STYLE_PLAIN = Font.PLAIN;
  public static final int STYLE_BOLD = Font.BOLD;
  public static final SimpleTextAttributes REGULAR_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, null);
  public static final SimpleTextAttributes GRAYED_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, Color.GRAY);
  public static final SimpleTextAttributes ERROR_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, Color.RED);

  @Nullable private final Color myFgColor;

  public SimpleTextAttributes(int style, @Nullable Color fgColor) {
    myFgColor = fgColor;
  }

  @Nullable
  public Color getFgColor() {
    return myFgColor;
  }
}
