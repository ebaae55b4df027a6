// Stand-in for the host platform: the scrolling of an editor (nothing scrolls in the stand-in).
package com.intellij.openapi.editor;

public interface ScrollingModel {
  ScrollingModel NONE = new ScrollingModel() {
  };

  default int getVerticalScrollOffset() {
    return 0;
  }

  default void scrollVertically(int scrollOffset) {
  }
}
