// Stand-in for the host platform: a range marker kept up to date by DocumentImpl.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.NotNull;

public class RangeMarkerImpl extends UserDataHolderBase implements RangeMarker {
  private final Document myDocument;
  private int myStart;
  private int myEnd;
  private boolean myValid = true;
  /**
   * Nothing in this stub sets either greedy flag, so both stay false, unlike the platform's
   * markers, where setGreedyToLeft and setGreedyToRight can make an insertion at an edge join the
   * range.
   */
  private boolean myGreedyToLeft;
  private boolean myGreedyToRight;

  public RangeMarkerImpl(@NotNull Document document, int start, int end) {
    myDocument = document;
    myStart = start;
    myEnd = end;
    if (document instanceof DocumentImpl) ((DocumentImpl)document).addRangeMarker(this);
  }

  @NotNull
  @Override
  public Document getDocument() {
    return myDocument;
  }

  @Override
  public int getStartOffset() {
    return myStart;
  }

  @Override
  public int getEndOffset() {
    return myEnd;
  }

  @Override
  public boolean isValid() {
    return myValid;
  }

  @Override
  public void dispose() {
    myValid = false;
    if (myDocument instanceof DocumentImpl) ((DocumentImpl)myDocument).removeRangeMarker(this);
  }

  /** Moves the range after {@code oldLength} chars at {@code offset} were replaced by {@code newLength} chars. */
  void changed(int offset, int oldLength, int newLength) {
    int oldEnd = offset + oldLength;
    int delta = newLength - oldLength;
    if (oldEnd < myStart || oldEnd == myStart && !(myGreedyToLeft && oldLength == 0 && offset == myStart)) {
      myStart += delta;
      myEnd += delta;
    }
    else if (offset > myEnd || offset == myEnd && !myGreedyToRight) {
      // after the range: nothing moves
    }
    else if (offset >= myStart && oldEnd <= myEnd) {
      myEnd += delta;
    }
    else if (offset <= myStart && oldEnd >= myEnd && oldLength > 0) {
      myValid = false;
    }
    else if (offset < myStart) {
      myStart = offset + newLength;
      myEnd += delta;
    }
    else {
      myEnd = offset;
    }
  }

  @Override
  public String toString() {
    return "RangeMarker(" + myStart + "," + myEnd + ")";
  }
}
