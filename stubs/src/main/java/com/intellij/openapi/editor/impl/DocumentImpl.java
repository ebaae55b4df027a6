// Stand-in for the host platform: a document over a StringBuilder, with line starts computed on demand.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class DocumentImpl extends UserDataHolderBase implements Document {
  private final StringBuilder myText;
  private final List<DocumentListener> myListeners = new ArrayList<>();
  private final List<RangeMarkerImpl> myMarkers = new ArrayList<>();
  private int[] myLineStarts;
  private long myModificationStamp;

  public DocumentImpl(@NotNull CharSequence text) {
    myText = new StringBuilder(text);
  }

  @NotNull
  @Override
  public CharSequence getCharsSequence() {
    return myText;
  }

  @NotNull
  @Override
  public String getText() {
    return myText.toString();
  }

  @Override
  public int getTextLength() {
    return myText.length();
  }

  private int[] lineStarts() {
    if (myLineStarts == null) {
      List<Integer> starts = new ArrayList<>();
      starts.add(0);
      for (int i = 0; i < myText.length(); i++) {
        // Only '\n' ends a line, and a '\r' stays in the text as an ordinary character; the
        // platform's document does not accept '\r' in its text.
        if (myText.charAt(i) == '\n') starts.add(i + 1);
      }
      int[] result = new int[starts.size()];
      for (int i = 0; i < result.length; i++) result[i] = starts.get(i);
      myLineStarts = result;
    }
    return myLineStarts;
  }

  @Override
  public int getLineCount() {
    return lineStarts().length;
  }

  @Override
  public int getLineNumber(int offset) {
    if (offset < 0 || offset > myText.length()) throw new IndexOutOfBoundsException("Wrong offset: " + offset + "; length: " + myText.length());
    int[] starts = lineStarts();
    int low = 0;
    int high = starts.length - 1;
    while (low < high) {
      int mid = (low + high + 1) >>> 1;
      if (starts[mid] <= offset) low = mid;
      else high = mid - 1;
    }
    return low;
  }

  @Override
  public int getLineStartOffset(int line) {
    int[] starts = lineStarts();
    if (line < 0 || line >= starts.length) throw new IndexOutOfBoundsException("Wrong line: " + line + "; line count: " + starts.length);
    return starts[line];
  }

  @Override
  public int getLineEndOffset(int line) {
    int[] starts = lineStarts();
    if (line < 0 || line >= starts.length) throw new IndexOutOfBoundsException("Wrong line: " + line + "; line count: " + starts.length);
    return line + 1 < starts.length ? starts[line + 1] - 1 : myText.length();
  }

  @Override
  public void insertString(int offset, @NotNull CharSequence s) {
    replaceString(offset, offset, s);
  }

  @Override
  public void deleteString(int startOffset, int endOffset) {
    replaceString(startOffset, endOffset, "");
  }

  @Override
  public void replaceString(int startOffset, int endOffset, @NotNull CharSequence s) {
    // Edits need no write action here, and nothing can make the document read-only; the platform
    // asserts write access before it changes a document.
    if (startOffset < 0 || endOffset > myText.length() || startOffset > endOffset) {
      throw new IndexOutOfBoundsException("Wrong range: " + startOffset + ".." + endOffset + "; length: " + myText.length());
    }
    String oldFragment = myText.substring(startOffset, endOffset);
    String newFragment = s.toString();
    DocumentEvent event = new DocumentEvent(this, startOffset, oldFragment, newFragment);
    for (DocumentListener listener : new ArrayList<>(myListeners)) listener.beforeDocumentChange(event);
    myText.replace(startOffset, endOffset, newFragment);
    myLineStarts = null;
    // Stamps here count up from zero in each document, while the platform takes them from a shared
    // time counter, so two documents can hold the same stamp only in this stub.
    myModificationStamp++;
    for (RangeMarkerImpl marker : new ArrayList<>(myMarkers)) marker.changed(startOffset, oldFragment.length(), newFragment.length());
    for (DocumentListener listener : new ArrayList<>(myListeners)) listener.documentChanged(event);
    com.intellij.openapi.editor.EditorFactory.getInstance().getEventMulticaster().documentChanged(event);
  }

  @Override
  public void setText(@NotNull CharSequence text) {
    replaceString(0, myText.length(), text);
  }

  @Override
  public long getModificationStamp() {
    return myModificationStamp;
  }

  void addRangeMarker(@NotNull RangeMarkerImpl marker) {
    myMarkers.add(marker);
  }

  void removeRangeMarker(@NotNull RangeMarkerImpl marker) {
    myMarkers.remove(marker);
  }

  @Override
  public String toString() {
    return "DocumentImpl[" + myText.length() + " chars]";
  }
}
