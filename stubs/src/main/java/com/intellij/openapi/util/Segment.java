// Stand-in for the host platform: something with start and end offsets.
package com.intellij.openapi.util;

public interface Segment {
  Segment[] EMPTY_ARRAY = new Segment[0];

  int getStartOffset();

  int getEndOffset();
}
