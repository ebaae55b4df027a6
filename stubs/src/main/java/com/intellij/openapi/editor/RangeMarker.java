// Stand-in for the host platform: a text range of a document that follows its edits.
package com.intellij.openapi.editor;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import org.jetbrains.annotations.NotNull;

public interface RangeMarker extends UserDataHolder {
  @NotNull
  Document getDocument();

  int getStartOffset();

  int getEndOffset();

  boolean isValid();

  @NotNull
  default TextRange getTextRange() {
    return new TextRange(getStartOffset(), getEndOffset());
  }

  void dispose();
}
