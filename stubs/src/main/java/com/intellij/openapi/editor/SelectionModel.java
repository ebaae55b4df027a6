// Stand-in for the host platform: the selection of an editor.
package com.intellij.openapi.editor;

public interface SelectionModel {
  int getSelectionStart();

  int getSelectionEnd();

  boolean hasSelection();

  void setSelection(int startOffset, int endOffset);

  void removeSelection();

  void selectLineAtCaret();
}
