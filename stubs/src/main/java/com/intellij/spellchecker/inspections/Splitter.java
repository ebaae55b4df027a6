// Stand-in for the host's spellchecker plug-in: cuts a text into the words to check.
package com.intellij.spellchecker.inspections;

import com.intellij.openapi.util.TextRange;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Splitter {
  /**
   * Passes the range of each word of text inside range to consumer; ranges are offsets in text.
   */
  void split(@Nullable String text, @NotNull TextRange range, @NotNull Consumer<TextRange> consumer);
}
