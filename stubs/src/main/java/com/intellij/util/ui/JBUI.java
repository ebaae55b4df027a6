// Stand-in for the host platform: insets and sizes of the IDE's Swing layouts (no scaling).
package com.intellij.util.ui;

import org.jetbrains.annotations.NotNull;

import java.awt.Dimension;
import java.awt.Insets;

public final class JBUI {
  private JBUI() {
  }

  @NotNull
  public static Insets insetsLeft(int left) {
    return new Insets(0, left, 0, 0);
  }

  @NotNull
  public static Insets emptyInsets() {
    return new Insets(0, 0, 0, 0);
  }

  @NotNull
  public static Dimension size(int width, int height) {
    return new Dimension(width, height);
  }
}
