// Stand-in for the host platform: a point on the screen where a popup shows.
package com.intellij.ui.awt;

import org.jetbrains.annotations.NotNull;

import java.awt.Point;

public class RelativePoint {
  public RelativePoint(@NotNull Point point) {
  }
}
