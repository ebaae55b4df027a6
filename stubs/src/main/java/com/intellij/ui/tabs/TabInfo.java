// Stand-in for the host platform: one tab of a tab strip.
package com.intellij.ui.tabs;

import org.jetbrains.annotations.NotNull;

public class TabInfo {
  private final String myText;

  public TabInfo(@NotNull String text) {
    myText = text;
  }

  @NotNull
  public String getText() {
    return myText;
  }
}
