// Stand-in for the host: the 1-based line:column of offsets in a text, as the start's commands print them.
package com.intellij.idea;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

final class LineIndex {
  private final int[] myLineStarts;

  LineIndex(@NotNull CharSequence text) {
    List<Integer> starts = new ArrayList<>();
    starts.add(0);
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '\n') starts.add(i + 1);
    }
    myLineStarts = starts.stream().mapToInt(Integer::intValue).toArray();
  }

  /** The 1-based line of the offset. */
  int line(int offset) {
    int low = 0;
    int high = myLineStarts.length - 1;
    while (low < high) {
      int mid = (low + high + 1) >>> 1;
      if (myLineStarts[mid] <= offset) low = mid;
      else high = mid - 1;
    }
    return low + 1;
  }

  /** "line:column", both 1-based. */
  @NotNull
  String at(int offset) {
    int line = line(offset);
    return line + ":" + (offset - myLineStarts[line - 1] + 1);
  }
}
