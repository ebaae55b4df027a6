// Stand-in for the host: the `generate FILE LINE:COL[-LINE:COL] ACTION` command (a Generate menu action by id, or a
// Create New Test choice by its text, at the caret or on the selection; prints the new text).
package com.intellij.idea;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.navigation.ItemPresentation;
import com.intellij.testIntegration.TestCreator;
import org.jetbrains.annotations.NotNull;

import java.util.List;

final class GenerateCommand {
  private static final String USAGE = "usage: generate FILE LINE:COL[-LINE:COL] ACTION-ID|\"CREATE TEST CHOICE\"";

  private final Project myProject;

  GenerateCommand(@NotNull Project project) {
    myProject = project;
  }

  int run(@NotNull List<String> args) {
    if (args.size() != 3) throw new Main.CommandLineException(USAGE);
    PsiFile file = GotoCommand.findFile(myProject, Main.argumentPath(args.get(0)));
    Document document = PsiDocumentManager.getInstance(myProject).getDocument(file);
    String[] range = args.get(1).split("-");
    int start = Main.offsetOf(document, range[0], USAGE);
    int end = range.length > 1 ? Main.offsetOf(document, range[1], USAGE) : start;

    Editor editor = EditorFactory.getInstance().createEditor(document, myProject);
    try {
      editor.getCaretModel().moveToOffset(start);
      if (end > start) editor.getSelectionModel().setSelection(start, end);
      AnAction action = ActionManager.getInstance().getAction(args.get(2));
      if (action != null) return runAction(action, editor, file, document);
      for (TestCreator creator : TestCreator.EP_NAME.getExtensionList()) {
        if (!(creator instanceof ItemPresentation) || !args.get(2).equals(((ItemPresentation)creator).getPresentableText())) continue;
        if (!creator.isAvailable(myProject, editor, file)) {
          System.out.println(args.get(2) + ": not available here");
          return 1;
        }
        creator.createTest(myProject, editor, file);
        return 0;
      }
      throw new Main.CommandLineException("no action or test creator " + args.get(2) + "\n" + USAGE);
    }
    finally {
      EditorFactory.getInstance().releaseEditor(editor);
    }
  }

  private int runAction(@NotNull AnAction action, @NotNull Editor editor, @NotNull PsiFile file, @NotNull Document document) {
    Presentation presentation = new Presentation();
    AnActionEvent event = AnActionEvent.createFromDataContext("GenerateGroup", presentation, GotoCommand.editorContext(myProject, editor, file, null));
    action.update(event);
    if (!presentation.isEnabled()) {
      System.out.println(action.getTemplateText() + ": not available here");
      return 1;
    }
    action.actionPerformed(event);
    System.out.print(document.getText());
    return 0;
  }
}
