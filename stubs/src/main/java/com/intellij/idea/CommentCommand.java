// Stand-in for the host: the `comment FILE LINE[-LINE] [block]` command (Comment with Line/Block Comment on those lines, prints the new text).
package com.intellij.idea;

import com.intellij.codeInsight.generation.CommentByBlockCommentHandler;
import com.intellij.codeInsight.generation.CommentByLineCommentHandler;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

import java.util.List;

final class CommentCommand {
  private final Project myProject;

  CommentCommand(@NotNull Project project) {
    myProject = project;
  }

  int run(@NotNull List<String> args) {
    if (args.size() < 2) throw new Main.CommandLineException("usage: comment FILE LINE[-LINE] [block]");
    PsiFile file = GotoCommand.findFile(myProject, Main.argumentPath(args.get(0)));
    String[] lines = args.get(1).split("-");
    Document document = PsiDocumentManager.getInstance(myProject).getDocument(file);
    int first = Integer.parseInt(lines[0]) - 1;
    int last = Integer.parseInt(lines[lines.length - 1]) - 1;
    Editor editor = EditorFactory.getInstance().createEditor(document, myProject);
    editor.getSelectionModel().setSelection(document.getLineStartOffset(first), document.getLineEndOffset(last));
    // The handler is invoked directly here, while the IDE's Comment with Line or Block Comment
    // actions run it inside an undoable command and a write action.
    if (args.size() > 2 && args.get(2).equals("block")) new CommentByBlockCommentHandler().invoke(myProject, editor, file);
    else new CommentByLineCommentHandler().invoke(myProject, editor, file);
    EditorFactory.getInstance().releaseEditor(editor);
    System.out.print(document.getText());
    return 0;
  }
}
