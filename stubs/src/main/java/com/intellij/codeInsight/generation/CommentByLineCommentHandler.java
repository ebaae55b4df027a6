// Stand-in for the host platform: the Comment with Line Comment action on the caret line or the selected lines.
package com.intellij.codeInsight.generation;

import com.intellij.lang.Commenter;
import com.intellij.lang.LanguageCommenters;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class CommentByLineCommentHandler {
  /**
   * Uncomments the lines when every non-blank one is commented, else comments them all at the
   * line start. The commenter is the one registered for the file's language; a self-managing one
   * does the edits itself.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
    Commenter commenter = LanguageCommenters.INSTANCE.forLanguage(file.getLanguage());
    if (commenter == null) return;
    Document document = editor.getDocument();
    SelectionModel selection = editor.getSelectionModel();
    int startLine;
    int endLine;
    if (selection.hasSelection()) {
      startLine = document.getLineNumber(selection.getSelectionStart());
      endLine = document.getLineNumber(selection.getSelectionEnd());
      if (endLine > startLine && document.getLineStartOffset(endLine) == selection.getSelectionEnd()) endLine--;
    }
    else {
      startLine = endLine = document.getLineNumber(editor.getCaretModel().getOffset());
    }

    SelfManagingCommenter selfManaging = commenter instanceof SelfManagingCommenter ? (SelfManagingCommenter)commenter : null;
    CommenterDataHolder state = selfManaging == null ? null : selfManaging.createLineCommentingState(startLine, endLine, document, file);
    if (state == null) state = SelfManagingCommenter.EMPTY_STATE;
    String prefix = commenter.getLineCommentPrefix();
    if (selfManaging == null && prefix == null) return;

    boolean allCommented = true;
    for (int line = startLine; line <= endLine; line++) {
      if (isBlank(document, line) && startLine != endLine) continue;
      int offset = firstNonWhitespace(document, line);
      boolean commented = selfManaging != null ? selfManaging.isLineCommented(line, offset, document, state)
                                               : startsWith(document, offset, prefix);
      if (!commented) {
        allCommented = false;
        break;
      }
    }
    // Bottom-up, so the offsets of the lines above stay valid.
    for (int line = endLine; line >= startLine; line--) {
      if (isBlank(document, line) && startLine != endLine) continue;
      if (allCommented) {
        int offset = firstNonWhitespace(document, line);
        if (selfManaging != null) {
          selfManaging.uncommentLine(line, offset, document, state);
        }
        else if (startsWith(document, offset, prefix)) {
          document.deleteString(offset, offset + prefix.length());
        }
      }
      else {
        int offset = document.getLineStartOffset(line);
        if (selfManaging != null) {
          selfManaging.commentLine(line, offset, document, state);
        }
        else {
          document.insertString(offset, prefix);
        }
      }
    }
  }

  private static boolean isBlank(@NotNull Document document, int line) {
    return firstNonWhitespace(document, line) == document.getLineEndOffset(line);
  }

  private static int firstNonWhitespace(@NotNull Document document, int line) {
    CharSequence text = document.getCharsSequence();
    int offset = document.getLineStartOffset(line);
    int end = document.getLineEndOffset(line);
    while (offset < end && (text.charAt(offset) == ' ' || text.charAt(offset) == '\t')) offset++;
    return offset;
  }

  private static boolean startsWith(@NotNull Document document, int offset, @NotNull String prefix) {
    CharSequence text = document.getCharsSequence();
    return offset + prefix.length() <= text.length() && text.subSequence(offset, offset + prefix.length()).toString().equals(prefix);
  }
}
