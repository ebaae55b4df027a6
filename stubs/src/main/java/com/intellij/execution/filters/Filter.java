// Stand-in for the host platform: a console filter that turns parts of an output line into links.
package com.intellij.execution.filters;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.List;

public interface Filter {
  /**
   * @param line         one line of output, with its line break
   * @param entireLength the length of the console text up to the end of this line
   * @return the links found in the line (offsets in the whole console text), or null
   */
  @Nullable
  Result applyFilter(@NotNull String line, int entireLength);

  class ResultItem {
    private final int myStart;
    private final int myEnd;
    private final HyperlinkInfo myHyperlinkInfo;

    public ResultItem(int highlightStartOffset, int highlightEndOffset, @Nullable HyperlinkInfo hyperlinkInfo) {
      myStart = highlightStartOffset;
      myEnd = highlightEndOffset;
      myHyperlinkInfo = hyperlinkInfo;
    }

    public int getHighlightStartOffset() {
      return myStart;
    }

    public int getHighlightEndOffset() {
      return myEnd;
    }

    @Nullable
    public HyperlinkInfo getHyperlinkInfo() {
      return myHyperlinkInfo;
    }
  }

  class Result extends ResultItem {
    private final List<ResultItem> myItems;

    public Result(int highlightStartOffset, int highlightEndOffset, @Nullable HyperlinkInfo hyperlinkInfo) {
      super(highlightStartOffset, highlightEndOffset, hyperlinkInfo);
      myItems = Collections.singletonList(new ResultItem(highlightStartOffset, highlightEndOffset, hyperlinkInfo));
    }

    public Result(@NotNull List<ResultItem> items) {
      super(items.isEmpty() ? 0 : items.get(0).getHighlightStartOffset(), items.isEmpty() ? 0 : items.get(0).getHighlightEndOffset(),
            items.isEmpty() ? null : items.get(0).getHyperlinkInfo());
      myItems = items;
    }

    @NotNull
    public List<ResultItem> getResultItems() {
      return myItems;
    }
  }
}
