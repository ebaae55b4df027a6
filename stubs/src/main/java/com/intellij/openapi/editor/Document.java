// Stand-in for the host platform: the editable text of a file.
package com.intellij.openapi.editor;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import org.jetbrains.annotations.NotNull;

public interface Document extends UserDataHolder {
  @NotNull
  default String getText() {
    return getCharsSequence().toString();
  }

  @NotNull
  default String getText(@NotNull TextRange range) {
    return getCharsSequence().subSequence(range.getStartOffset(), range.getEndOffset()).toString();
  }

  @NotNull
  CharSequence getCharsSequence();

  @NotNull
  default CharSequence getImmutableCharSequence() {
    return getText();
  }

  default int getTextLength() {
    return getCharsSequence().length();
  }

  int getLineCount();

  int getLineNumber(int offset);

  int getLineStartOffset(int line);

  int getLineEndOffset(int line);

  void insertString(int offset, @NotNull CharSequence s);

  void deleteString(int startOffset, int endOffset);

  void replaceString(int startOffset, int endOffset, @NotNull CharSequence s);

  void setText(@NotNull CharSequence text);

  long getModificationStamp();

  /**
   * Every document is writable in this stub; in the platform a document that is read-only, or
   * whose file is, reports false.
   */
  default boolean isWritable() {
    return true;
  }

  @NotNull
  default RangeMarker createRangeMarker(int startOffset, int endOffset) {
    return new com.intellij.openapi.editor.impl.RangeMarkerImpl(this, startOffset, endOffset);
  }
}
