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
    if (!(commenter instanceof SelfManagingCommenter)) return;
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

    SelfManagingCommenter selfManaging = (SelfManagingCommenter)commenter;
    CommenterDataHolder state = selfManaging.createLineCommentingState(startLine, endLine, document, file);
    if (state == null) state = SelfManagingCommenter.EMPTY_STATE;

    boolean allCommented = true;
    for (int line = startLine; line <= endLine; line++) {
      if (isBlank(document, line) && startLine != endLine) continue;
      if (!selfManaging.isLineCommented(line, firstNonWhitespace(document, line), document, state)) {
        allCommented = false;
        break;
      }
    }
    // Bottom-up, so the offsets of the lines above stay valid.
    for (int line = endLine; line >= startLine; line--) {
      if (isBlank(document, line) && startLine != endLine) continue;
      if (allCommented) {
        selfManaging.uncommentLine(line, firstNonWhitespace(document, line), document, state);
      }
      else {
        selfManaging.commentLine(line, document.getLineStartOffset(line), document, state);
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
}
