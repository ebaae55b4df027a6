// Stand-in for the host: the `goto FILE LINE:COL super|implementation` command (Go to Super through the language's
// codeInsight.gotoSuper handler; Go to Implementation through the definitions search of the element at the caret).
package com.intellij.idea;

import com.intellij.codeInsight.navigation.actions.GotoImplementationAction;
import com.intellij.codeInsight.navigation.actions.GotoSuperAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.search.searches.DefinitionsScopedSearch;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

final class GotoCommand {
  static final String USAGE = "usage: goto FILE LINE:COL super|implementation";

  private final Project myProject;

  GotoCommand(@NotNull Project project) {
    myProject = project;
  }

  int run(@NotNull List<String> args) {
    if (args.size() != 3) throw new Main.CommandLineException(USAGE);
    String kind = args.get(2);
    if (!kind.equals("super") && !kind.equals("implementation")) throw new Main.CommandLineException(USAGE);
    PsiFile file = findFile(myProject, Main.argumentPath(args.get(0)));
    Document document = PsiDocumentManager.getInstance(myProject).getDocument(file);
    int offset = Main.offsetOf(document, args.get(1), USAGE);
    Editor editor = EditorFactory.getInstance().createEditor(document, myProject);
    try {
      editor.getCaretModel().moveToOffset(offset);
      return kind.equals("super") ? gotoSuper(editor, file) : gotoImplementation(file, offset, args.get(1));
    }
    finally {
      EditorFactory.getInstance().releaseEditor(editor);
    }
  }

  /** The Go to Super action, as the editor runs it; the chooser prints the targets. */
  private int gotoSuper(@NotNull Editor editor, @NotNull PsiFile file) {
    GotoSuperAction action = new GotoSuperAction();
    Presentation presentation = new Presentation();
    AnActionEvent event = AnActionEvent.createFromDataContext("EditorPopup", presentation, editorContext(myProject, editor, file, null));
    action.update(event);
    if (!presentation.isEnabled()) {
      System.out.println(action.getTemplateText() + ": not available for " + file.getLanguage().getID());
      return 1;
    }
    action.actionPerformed(event);
    return 0;
  }

  /** The definitions (implementations) of the element at the caret: path:line:col  source line. */
  private int gotoImplementation(@NotNull PsiFile file, int offset, @NotNull String at) {
    PsiElement target = targetElement(file, offset);
    if (target == null) {
      System.out.println("no declaration or reference at " + at);
      return 1;
    }
    Collection<PsiElement> found = DefinitionsScopedSearch.search(target).findAll();
    String name = target instanceof PsiNamedElement ? ((PsiNamedElement)target).getName() : target.getText();
    if (found.isEmpty()) {
      System.out.println("no implementations of " + name);
      return 0;
    }
    for (PsiElement element : found) {
      System.out.println(location(element) + "  " + lineText(element));
    }
    return 0;
  }

  @NotNull
  static PsiFile findFile(@NotNull Project project, @NotNull Path path) {
    VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByNioFile(path);
    PsiFile file = virtualFile == null || virtualFile.isDirectory() ? null : PsiManager.getInstance(project).findFile(virtualFile);
    if (file == null) throw new Main.CommandLineException("no such source file: " + path);
    return file;
  }

  /** What an editor action sees: the project, the editor, its file and the element at the caret. */
  @NotNull
  static DataContext editorContext(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file, @Nullable PsiElement element) {
    return dataId -> {
      if (dataId.equals(CommonDataKeys.PROJECT.getName())) return project;
      if (dataId.equals(CommonDataKeys.EDITOR.getName())) return editor;
      if (dataId.equals(CommonDataKeys.PSI_FILE.getName())) return file;
      if (dataId.equals(CommonDataKeys.VIRTUAL_FILE.getName())) return file.getVirtualFile();
      if (dataId.equals(CommonDataKeys.PSI_ELEMENT.getName())) return element;
      return null;
    };
  }

  /** The element the caret stands for, as the editor's actions find it. */
  @Nullable
  static PsiElement targetElement(@NotNull PsiFile file, int offset) {
    return GotoImplementationAction.findTargetElement(file, offset);
  }

  /** path:line:col of the element's name (1-based). */
  @NotNull
  static String location(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    if (file == null) return "?";
    VirtualFile virtualFile = file.getVirtualFile();
    String path = virtualFile != null ? virtualFile.getPath() : file.getName();
    return path + ":" + new LineIndex(file.getText()).at(element.getTextOffset());
  }

  /** The source line of the element's name, trimmed. */
  @NotNull
  private static String lineText(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    if (file == null) return element.getText();
    String text = file.getText();
    int offset = Math.min(element.getTextOffset(), text.length());
    int start = text.lastIndexOf('\n', offset - 1) + 1;
    int end = text.indexOf('\n', offset);
    return text.substring(start, end < 0 ? text.length() : end).trim();
  }
}
