// Stand-in for the host platform: the Comment with Block Comment action on the selection (or the caret line).
package com.intellij.codeInsight.generation;

import com.intellij.lang.Commenter;
import com.intellij.lang.LanguageCommenters;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class CommentByBlockCommentHandler {
  /**
   * Removes the block comment markers when the selection is one block comment, else wraps the
   * selection in them.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
    Commenter commenter = LanguageCommenters.INSTANCE.forLanguage(file.getLanguage());
    // Files whose commenter is not self-managing are left unchanged in this stub, unlike the
    // platform action, which comments them with the commenter's own block comment prefix and
    // suffix.
    if (!(commenter instanceof SelfManagingCommenter)) return;
    Document document = editor.getDocument();
    SelectionModel selection = editor.getSelectionModel();
    int start;
    int end;
    if (selection.hasSelection()) {
      start = selection.getSelectionStart();
      end = selection.getSelectionEnd();
    }
    else {
      int line = document.getLineNumber(editor.getCaretModel().getOffset());
      start = document.getLineStartOffset(line);
      end = document.getLineEndOffset(line);
    }

    SelfManagingCommenter selfManaging = (SelfManagingCommenter)commenter;
    CommenterDataHolder state = selfManaging.createBlockCommentingState(start, end, document, file);
    if (state == null) state = SelfManagingCommenter.EMPTY_STATE;
    TextRange range = selfManaging.getBlockCommentRange(start, end, document, state);
    if (range != null) {
      selfManaging.uncommentBlockComment(range.getStartOffset(), range.getEndOffset(), document, state);
    }
    else {
      selfManaging.insertBlockComment(start, end, document, state);
    }
  }
}
