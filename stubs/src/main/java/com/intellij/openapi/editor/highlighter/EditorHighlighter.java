// Stand-in for the host platform: colours a text by the tokens of a syntax highlighter and a colour scheme.
package com.intellij.openapi.editor.highlighter;

import com.intellij.openapi.editor.markup.TextAttributes;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface EditorHighlighter {
  /** One coloured range of a text. */
  final class Range {
    public final int start;
    public final int end;
    @NotNull public final TextAttributes attributes;

    public Range(int start, int end, @NotNull TextAttributes attributes) {
      this.start = start;
      this.end = end;
      this.attributes = attributes;
    }
  }

  /** Stand-in extra: the ranges of the text with the attributes they are shown with. */
  @NotNull
  List<Range> highlight(@NotNull CharSequence text);
}
