// Stand-in for the host platform: one colour (not a text style) listed on a colors page.
package com.intellij.openapi.options.colors;

public final class ColorDescriptor {
  public static final ColorDescriptor[] EMPTY_ARRAY = new ColorDescriptor[0];

  private ColorDescriptor() {
  }
}
