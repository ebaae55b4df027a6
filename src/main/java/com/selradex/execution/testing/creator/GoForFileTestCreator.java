/*
 * Generates tests for the current file, changing only the menu label.
 */
package com.selradex.execution.testing.creator;

import org.jetbrains.annotations.Nullable;

public class GoForFileTestCreator extends GoTestCreator {
  @Nullable
  @Override
  public String getPresentableText() {
    return "Generate for file";
  }
}
