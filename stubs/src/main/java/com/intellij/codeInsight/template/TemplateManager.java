// Stand-in for the host platform: creates live templates and starts them in an editor.
package com.intellij.codeInsight.template;

import com.intellij.codeInsight.template.impl.TemplateImpl;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import org.jetbrains.annotations.NotNull;

public class TemplateManager {
  @NotNull private final Project myProject;

  protected TemplateManager(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public static TemplateManager getInstance(@NotNull Project project) {
    return new TemplateManager(project);
  }

  @NotNull
  public Template createTemplate(@NotNull String key, @NotNull String group) {
    return new TemplateImpl(key, "", group);
  }

  @NotNull
  public Template createTemplate(@NotNull String key, @NotNull String group, @NotNull String text) {
    return new TemplateImpl(key, text, group);
  }

  /**
   * Inserts the template at the caret. Nobody types here, so each variable keeps the value its
   * expression (or default) gives; the caret ends at the end variable, else after the text.
   */
  public void startTemplate(@NotNull Editor editor, @NotNull Template template) {
    if (!(template instanceof TemplateImpl)) throw new IllegalArgumentException("unknown template " + template);
    int offset = editor.getCaretModel().getOffset();
    TemplateImpl.Expansion expansion = ((TemplateImpl)template).expand(myProject, editor, offset);
    editor.getDocument().insertString(offset, expansion.text);
    editor.getCaretModel().moveToOffset(offset + expansion.caretOffset);
    PsiDocumentManager manager = PsiDocumentManager.getInstance(myProject);
    manager.commitDocument(editor.getDocument());
    PsiFile file = manager.getPsiFile(editor.getDocument());
    if (template.isToReformat() && file != null) {
      CodeStyleManager.getInstance(myProject).reformatText(file, offset, offset + expansion.text.length());
    }
  }
}
