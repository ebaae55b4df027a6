// Stand-in for the host platform: editing helpers that work at the caret.
package com.intellij.openapi.editor;

import org.jetbrains.annotations.NotNull;

public final class EditorModificationUtil {
  private EditorModificationUtil() {
  }

  /** Replaces the selection (if any) or inserts at the caret, and moves the caret after the inserted text. */
  public static int insertStringAtCaret(@NotNull Editor editor, @NotNull String s) {
    return insertStringAtCaret(editor, s, false, true);
  }

  public static int insertStringAtCaret(@NotNull Editor editor, @NotNull String s, boolean toProcessOverwriteMode, boolean toMoveCaret) {
    return insertStringAtCaret(editor, s, toProcessOverwriteMode, toMoveCaret, s.length());
  }

  public static int insertStringAtCaret(@NotNull Editor editor, @NotNull String s, boolean toProcessOverwriteMode, boolean toMoveCaret, int caretShift) {
    Document document = editor.getDocument();
    SelectionModel selection = editor.getSelectionModel();
    int offset;
    if (selection.hasSelection()) {
      offset = selection.getSelectionStart();
      document.replaceString(offset, selection.getSelectionEnd(), s);
      selection.removeSelection();
    }
    else {
      offset = editor.getCaretModel().getOffset();
      document.insertString(offset, s);
    }
    if (toMoveCaret) editor.getCaretModel().moveToOffset(offset + caretShift);
    return offset;
  }

  public static void moveCaretRelatively(@NotNull Editor editor, int caretShift) {
    editor.getCaretModel().moveToOffset(editor.getCaretModel().getOffset() + caretShift);
  }
}
