// Stand-in for the host: a console filter: finds hyperlinks (e.g. to source files) in one printed line.
package com.intellij.execution.filters;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public interface Filter {
  /** The links in the line; entireLength is the console text length at the end of the line. */
  @Nullable
  Result applyFilter(@NotNull String line, int entireLength);

  class ResultItem {
    private final int myStart;
    private final int myEnd;
    private final HyperlinkInfo myInfo;

    public ResultItem(int highlightStartOffset, int highlightEndOffset, @Nullable HyperlinkInfo hyperlinkInfo) {
      myStart = highlightStartOffset;
      myEnd = highlightEndOffset;
      myInfo = hyperlinkInfo;
    }

    public int getHighlightStartOffset() {
      return myStart;
    }

    public int getHighlightEndOffset() {
      return myEnd;
    }

    @Nullable
    public HyperlinkInfo getHyperlinkInfo() {
      return myInfo;
    }
  }

  class Result {
    private final List<ResultItem> myItems;

    public Result(@NotNull List<ResultItem> items) {
      myItems = items;
    }

    @NotNull
    public List<ResultItem> getResultItems() {
      return myItems;
    }
  }
}
