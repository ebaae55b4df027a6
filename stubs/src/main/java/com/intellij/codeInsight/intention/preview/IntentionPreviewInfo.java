// Stand-in for the host platform: what an intention's preview shows (nothing, or the diff of the changed file copy).
package com.intellij.codeInsight.intention.preview;

import org.jetbrains.annotations.NotNull;

public class IntentionPreviewInfo {
  /** No preview is shown. */
  public static final IntentionPreviewInfo EMPTY = new IntentionPreviewInfo("EMPTY");

  /** The preview is the difference between the file and the copy the action has changed. */
  public static final IntentionPreviewInfo DIFF = new IntentionPreviewInfo("DIFF");

  private final String myName;

  private IntentionPreviewInfo(@NotNull String name) {
    myName = name;
  }

  @Override
  public String toString() {
    return myName;
  }
}
