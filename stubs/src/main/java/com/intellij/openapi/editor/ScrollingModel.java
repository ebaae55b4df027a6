// Stand-in for the host platform: the scrolling of an editor (nothing scrolls in the stand-in).
package com.intellij.openapi.editor;

import org.jetbrains.annotations.NotNull;

public interface ScrollingModel {
  ScrollingModel NONE = new ScrollingModel() {
  };

  default void scrollToCaret(@NotNull ScrollType scrollType) {
  }

  default int getVerticalScrollOffset() {
    return 0;
  }

  default int getHorizontalScrollOffset() {
    return 0;
  }

  default void scrollVertically(int scrollOffset) {
  }

  default void scrollHorizontally(int scrollOffset) {
  }
}
