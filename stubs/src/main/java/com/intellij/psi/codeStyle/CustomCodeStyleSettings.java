// Stand-in for the host platform: the code style options of one language, kept in a CodeStyleSettings container.
package com.intellij.psi.codeStyle;

import org.jetbrains.annotations.NotNull;

public abstract class CustomCodeStyleSettings {
  @NotNull private final String myTagName;
  @NotNull private final CodeStyleSettings myContainer;

  protected CustomCodeStyleSettings(@NotNull String tagName, @NotNull CodeStyleSettings container) {
    myTagName = tagName;
    myContainer = container;
  }

  @NotNull
  public String getTagName() {
    return myTagName;
  }
}
