/*
 * A base for Generate actions that hand the editor over to a code insight handler inside a write
 * command. update shows the action only when the event carries a project, an editor and a PSI file
 * and isValidForFile accepts that file. actionPerformed checks the same conditions again before it
 * calls the handler, so the handler never receives a null or rejected file.
 */
package com.selradex.generate;

import com.selradex.execution.testing.GoTestFinder;
import com.selradex.execution.testing.frameworks.gotest.GotestFramework;
import com.selradex.psi.GoFile;
import com.intellij.codeInsight.CodeInsightActionHandler;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * A Generate menu action of a test framework: offered in the framework's test files, it lets the
 * handler write the test code at the caret.
 */
public abstract class GoGenerateTestActionBase extends AnAction {
  @NotNull private final GotestFramework myFramework;
  @NotNull private final CodeInsightActionHandler myHandler;

  protected GoGenerateTestActionBase(@NotNull GotestFramework framework, @NotNull CodeInsightActionHandler handler) {
    myFramework = framework;
    myHandler = handler;
  }

  /**
   * Accepts only Go files that the test finder reports as test files; being protected and
   * non-final, it can be overridden to narrow this further.
   */
  protected boolean isValidForFile(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
    return file instanceof GoFile && GoTestFinder.isTestFile(file);
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    Project project = e.getData(CommonDataKeys.PROJECT);
    Editor editor = e.getData(CommonDataKeys.EDITOR);
    PsiFile file = e.getData(CommonDataKeys.PSI_FILE);
    // Enabled and visible are set together, so outside a Go test file the action is removed from
    // the menu rather than greyed out.
    e.getPresentation().setEnabledAndVisible(project != null && editor != null && file != null && isValidForFile(project, editor, file));
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    Project project = e.getData(CommonDataKeys.PROJECT);
    Editor editor = e.getData(CommonDataKeys.EDITOR);
    PsiFile file = e.getData(CommonDataKeys.PSI_FILE);
    if (project == null || editor == null || file == null || !isValidForFile(project, editor, file)) return;
    // The handler changes the document, so it runs inside a write command action, which also makes
    // the change a single undoable step.
    WriteCommandAction.runWriteCommandAction(project, () -> myHandler.invoke(project, editor, file));
  }
}
