/*
 * Paints another icon inside a fixed box whose size it reports, shrinking the icon to fit but
 * never enlarging it, and centering it.
 */
package com.selradex.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * Shows an icon in a box of the given size: scaled to fit when it is bigger, centered when it is
 * smaller.
 */
public class SizedIcon implements Icon {
  @NotNull private final Icon myDelegate;
  private final int myWidth;
  private final int myHeight;

  public SizedIcon(@NotNull Icon delegate, int width, int height) {
    myDelegate = delegate;
    myWidth = width;
    myHeight = height;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    int width = myDelegate.getIconWidth();
    int height = myDelegate.getIconHeight();
    // A delegate without a positive size paints nothing, which also keeps the scale division from
    // dividing by zero.
    if (width <= 0 || height <= 0) return;
    // For example, a 32x16 delegate in a 16x16 box gets min(1.0, 0.5) = 0.5, is drawn 16x8 and is
    // shifted down (16 - 8) / 2 = 4.
    double scale = Math.min(1.0, Math.min((double)myWidth / width, (double)myHeight / height));
    // A copy of the Graphics keeps the translate and scale from reaching the caller, and finally
    // disposes it.
    Graphics2D g2 = (Graphics2D)g.create();
    try {
      g2.translate(x + (myWidth - width * scale) / 2, y + (myHeight - height * scale) / 2);
      g2.scale(scale, scale);
      myDelegate.paintIcon(c, g2, 0, 0);
    }
    finally {
      g2.dispose();
    }
  }

  @Override
  public int getIconWidth() {
    return myWidth;
  }

  @Override
  public int getIconHeight() {
    return myHeight;
  }
}
