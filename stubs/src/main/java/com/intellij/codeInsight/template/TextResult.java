// Stand-in for the host platform: a live-template value that is a plain text.
package com.intellij.codeInsight.template;

import org.jetbrains.annotations.NotNull;

public class TextResult implements Result {
  @NotNull private final String myText;

  public TextResult(@NotNull String text) {
    myText = text;
  }

  @NotNull
  public String getText() {
    return myText;
  }

  @Override
  public String toString() {
    return myText;
  }
}
