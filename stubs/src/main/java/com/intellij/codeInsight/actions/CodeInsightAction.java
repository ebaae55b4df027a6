// Stand-in for the host platform: an editor action that runs the code insight handler a language registers under an extension point.
package com.intellij.codeInsight.actions;

import com.intellij.codeInsight.CodeInsightActionHandler;
import com.intellij.lang.LanguageCodeInsightActionHandler;
import com.intellij.lang.LanguageExtension;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CodeInsightAction extends AnAction {
  @NotNull private final LanguageExtension<LanguageCodeInsightActionHandler> myHandlers;

  /** @param epName the qualified extension point of the language handlers, e.g. com.intellij.codeInsight.gotoSuper */
  protected CodeInsightAction(@NotNull String text, @NotNull String epName) {
    super(text);
    myHandlers = new LanguageExtension<>(epName);
  }

  /** The handler registered for the language of the file, if it accepts the editor and file. */
  @Nullable
  protected CodeInsightActionHandler getHandler(@NotNull Editor editor, @NotNull PsiFile file) {
    LanguageCodeInsightActionHandler handler = myHandlers.forLanguage(file.getLanguage());
    return handler != null && handler.isValidFor(editor, file) ? handler : null;
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    Project project = e.getData(CommonDataKeys.PROJECT);
    Editor editor = e.getData(CommonDataKeys.EDITOR);
    PsiFile file = project != null && editor != null ? PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument()) : null;
    e.getPresentation().setEnabledAndVisible(file != null && getHandler(editor, file) != null);
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    Project project = e.getData(CommonDataKeys.PROJECT);
    Editor editor = e.getData(CommonDataKeys.EDITOR);
    if (project == null || editor == null) return;
    PsiDocumentManager.getInstance(project).commitAllDocuments();
    PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
    if (file == null) return;
    CodeInsightActionHandler handler = getHandler(editor, file);
    if (handler == null) {
      System.out.println(getTemplateText() + ": nothing is registered for " + file.getLanguage().getID());
      return;
    }
    if (handler.startInWriteAction()) {
      WriteCommandAction.runWriteCommandAction(project, () -> handler.invoke(project, editor, file));
    }
    else {
      // Here this runs outside any command, whereas the platform wraps the handler in a command
      // either way.
      handler.invoke(project, editor, file);
    }
  }
}
