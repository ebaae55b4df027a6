// Stand-in for the host: the `format FILE` command (Reformat Code on the whole file, prints the new text).
package com.intellij.idea;

import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import org.jetbrains.annotations.NotNull;

import java.util.List;

final class FormatCommand {
  private final Project myProject;

  FormatCommand(@NotNull Project project) {
    myProject = project;
  }

  int run(@NotNull List<String> args) {
    if (args.size() != 1) throw new Main.CommandLineException("usage: format FILE");
    PsiFile file = GotoCommand.findFile(myProject, Main.argumentPath(args.get(0)));
    Document document = PsiDocumentManager.getInstance(myProject).getDocument(file);
    WriteCommandAction.runWriteCommandAction(myProject, () -> CodeStyleManager.getInstance(myProject).reformat(file));
    System.out.print(document.getText());
    return 0;
  }
}
