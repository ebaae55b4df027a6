// Stand-in for the host platform: the blocks the formatter lays out, from the root block of a file.
package com.intellij.formatting;

import org.jetbrains.annotations.NotNull;

public interface FormattingModel {
  @NotNull
  Block getRootBlock();
}
