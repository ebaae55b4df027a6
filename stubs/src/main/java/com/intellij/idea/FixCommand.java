// Stand-in for the host: the `fix FILE LINE:COL "TEXT"` command (applies the quick fix or intention of that name at the caret, prints the new text)
// and the `intentions FILE LINE:COL` command (lists what the light bulb offers there).
package com.intellij.idea;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.extensions.ExtensionBean;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class FixCommand {
  static final String USAGE = "usage: fix FILE LINE:COL \"TEXT\" or intentions FILE LINE:COL";
  private static final ExtensionPointName<Object> INTENTION_EP = ExtensionPointName.create("com.intellij.intentionAction");

  private final Project myProject;

  FixCommand(@NotNull Project project) {
    myProject = project;
  }

  int run(@NotNull List<String> args) {
    if (args.size() != 2 && args.size() != 3) throw new Main.CommandLineException(USAGE);
    Path path = Main.argumentPath(args.get(0));
    String text = args.size() == 3 ? args.get(2) : null;
    PsiFile file = GotoCommand.findFile(myProject, path);
    Document document = PsiDocumentManager.getInstance(myProject).getDocument(file);
    int offset = Main.offsetOf(document, args.get(1), USAGE);

    Editor editor = EditorFactory.getInstance().createEditor(document, myProject);
    try {
      editor.getCaretModel().moveToOffset(offset);
      Set<String> offered = new LinkedHashSet<>();
      // the quick fixes of the problems under the caret, as the light bulb lists them first
      for (InspectCommand.Problem problem : new InspectCommand(myProject).problems(file)) {
        if (problem.range.getStartOffset() > offset || problem.range.getEndOffset() < offset) continue;
        for (Object fix : problem.fixes) {
          String name = InspectCommand.fixName(fix);
          offered.add(name);
          if (!name.equals(text)) continue;
          if (fix instanceof LocalQuickFix && problem.descriptor != null) {
            applyQuickFix((LocalQuickFix)fix, problem.descriptor);
          }
          else if (fix instanceof IntentionAction) {
            invokeIntention((IntentionAction)fix, editor, file);
          }
          else {
            continue;
          }
          return printResult(document);
        }
      }
      // then the intentions available there
      for (IntentionAction action : intentions()) {
        String name;
        try {
          if (!action.isAvailable(myProject, editor, file)) continue;
          name = action.getText();
        }
        catch (ProcessCanceledException e) {
          throw e;
        }
        catch (RuntimeException | LinkageError e) {
          System.err.println(action.getClass().getName() + " failed: " + InspectCommand.rootCause(e));
          continue;
        }
        offered.add(name);
        if (name.equals(text)) {
          invokeIntention(action, editor, file);
          return printResult(document);
        }
      }
      if (text == null) {
        offered.forEach(System.out::println);
        return 0;
      }
      System.err.println("no fix \"" + text + "\" at " + args.get(1) + (offered.isEmpty() ? "; nothing is offered there" : "; offered: " + offered));
      return 1;
    }
    finally {
      EditorFactory.getInstance().releaseEditor(editor);
    }
  }

  private void applyQuickFix(@NotNull LocalQuickFix fix, @NotNull ProblemDescriptor descriptor) {
    if (fix.startInWriteAction()) {
      WriteCommandAction.runWriteCommandAction(myProject, () -> fix.applyFix(myProject, descriptor));
    }
    else {
      fix.applyFix(myProject, descriptor);
    }
  }

  private void invokeIntention(@NotNull IntentionAction action, @NotNull Editor editor, @NotNull PsiFile file) {
    if (action.startInWriteAction()) {
      WriteCommandAction.runWriteCommandAction(myProject, () -> action.invoke(myProject, editor, file));
    }
    else {
      action.invoke(myProject, editor, file);
    }
  }

  private int printResult(@NotNull Document document) {
    PsiDocumentManager manager = PsiDocumentManager.getInstance(myProject);
    manager.doPostponedOperationsAndUnblockDocument(document);
    manager.commitAllDocuments();
    System.out.print(document.getText());
    return 0;
  }

  @NotNull
  private static List<IntentionAction> intentions() {
    List<IntentionAction> result = new ArrayList<>();
    for (ExtensionBean bean : INTENTION_EP.getBeans()) {
      Object instance = InspectCommand.createExtension(bean);
      if (instance instanceof IntentionAction) result.add((IntentionAction)instance);
    }
    return result;
  }
}
