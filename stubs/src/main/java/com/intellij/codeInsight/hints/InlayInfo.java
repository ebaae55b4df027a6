// Stand-in for the host platform: one inlay hint, a text shown in the editor before an offset.
package com.intellij.codeInsight.hints;

import org.jetbrains.annotations.NotNull;

public class InlayInfo {
  private final String myText;
  private final int myOffset;

  public InlayInfo(@NotNull String text, int offset) {
    myText = text;
    myOffset = offset;
  }

  @NotNull
  public String getText() {
    return myText;
  }

  public int getOffset() {
    return myOffset;
  }

  @Override
  public String toString() {
    return myText + "@" + myOffset;
  }
}
