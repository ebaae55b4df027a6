// Stand-in for the host: the `postfix FILE LINE:COL [KEY]` command (lists the postfix templates offered after `expr.`,
// or expands the template KEY as Tab after `expr.KEY` does, and prints the new text).
package com.intellij.idea;

import com.intellij.codeInsight.template.postfix.templates.PostfixTemplate;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.extensions.ExtensionBean;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class PostfixCommand {
  static final String USAGE = "usage: postfix FILE LINE:COL (caret right after `expr.`: lists the templates)" +
                              " or postfix FILE LINE:COL KEY (caret right after `expr.KEY`: expands it)";
  private static final ExtensionPointName<Object> PROVIDER_EP = ExtensionPointName.create("com.intellij.codeInsight.template.postfixTemplateProvider");

  private final Project myProject;

  PostfixCommand(@NotNull Project project) {
    myProject = project;
  }

  int run(@NotNull List<String> args) {
    if (args.size() != 2 && args.size() != 3) throw new Main.CommandLineException(USAGE);
    PsiFile file = GotoCommand.findFile(myProject, Main.argumentPath(args.get(0)));
    PsiDocumentManager documentManager = PsiDocumentManager.getInstance(myProject);
    Document document = documentManager.getDocument(file);
    int offset = Main.offsetOf(document, args.get(1), USAGE);
    String key = args.size() == 3 ? args.get(2) : null;
    List<PostfixTemplateProvider> providers = providers(file);
    if (providers.isEmpty()) {
      System.err.println("no postfix template provider for " + file.getLanguage().getID());
      return 1;
    }

    Editor editor = EditorFactory.getInstance().createEditor(document, myProject);
    try {
      CharSequence text = document.getCharsSequence();
      if (key == null) {
        // completion after `expr.`: the templates are checked with the dot removed
        if (offset == 0 || text.charAt(offset - 1) != '.') {
          System.err.println("no '.' right before " + args.get(1));
          return 1;
        }
        int start = offset - 1;
        WriteCommandAction.runWriteCommandAction(myProject, () -> document.deleteString(start, offset));
        documentManager.commitDocument(document);
        editor.getCaretModel().moveToOffset(start);
        for (PostfixTemplateProvider provider : providers) {
          PsiFile checked = provider.preCheck(file, editor, start);
          PsiElement context = start > 0 ? checked.findElementAt(start - 1) : null;
          if (context == null) continue;
          for (PostfixTemplate template : sorted(provider)) {
            if (isApplicable(template, context, document, start)) {
              System.out.println(template.getKey() + "  " + template.getExample());
            }
          }
        }
        return 0;
      }

      for (PostfixTemplateProvider provider : providers) {
        for (PostfixTemplate template : sorted(provider)) {
          String templateKey = template.getKey();
          if (!templateKey.equals(key) && !templateKey.equals("." + key)) continue;
          int start = offset - templateKey.length();
          if (start < 0 || !text.subSequence(start, offset).toString().equals(templateKey)) continue;
          // Tab after the key: the key is removed, then the template is expanded where it stood
          WriteCommandAction.runWriteCommandAction(myProject, () -> document.deleteString(start, offset));
          documentManager.commitDocument(document);
          editor.getCaretModel().moveToOffset(start);
          PsiElement context = start > 0 ? provider.preCheck(file, editor, start).findElementAt(start - 1) : null;
          if (context == null || !isApplicable(template, context, document, start)) {
            System.err.println("postfix template " + templateKey + " is not applicable at " + args.get(1));
            return 1;
          }
          WriteCommandAction.runWriteCommandAction(myProject, () -> {
            provider.preExpand(file, editor);
            template.expand(context, editor);
            provider.afterExpand(file, editor);
          });
          documentManager.commitAllDocuments();
          System.out.print(document.getText());
          int caret = editor.getCaretModel().getOffset();
          int line = document.getLineNumber(caret);
          System.err.println("caret at " + (line + 1) + ":" + (caret - document.getLineStartOffset(line) + 1));
          return 0;
        }
      }
      System.err.println("no postfix template " + key + " right before " + args.get(1));
      return 1;
    }
    finally {
      EditorFactory.getInstance().releaseEditor(editor);
    }
  }

  private static boolean isApplicable(@NotNull PostfixTemplate template, @NotNull PsiElement context, @NotNull Document document, int offset) {
    try {
      return template.isApplicable(context, document, offset);
    }
    catch (ProcessCanceledException e) {
      throw e;
    }
    catch (RuntimeException | LinkageError e) {
      System.err.println(template.getKey() + " (" + template.getClass().getName() + ") failed: " + InspectCommand.rootCause(e));
      return false;
    }
  }

  @NotNull
  private static List<PostfixTemplate> sorted(@NotNull PostfixTemplateProvider provider) {
    List<PostfixTemplate> templates = new ArrayList<>(provider.getTemplates());
    templates.sort(Comparator.comparing(PostfixTemplate::getKey));
    return templates;
  }

  /** The providers registered for the file's language. */
  @NotNull
  private static List<PostfixTemplateProvider> providers(@NotNull PsiFile file) {
    List<PostfixTemplateProvider> result = new ArrayList<>();
    for (ExtensionBean bean : PROVIDER_EP.getBeans()) {
      @Nullable String language = bean.getAttribute("language");
      if (language != null && !language.equalsIgnoreCase(file.getLanguage().getID())) continue;
      Object instance = InspectCommand.createExtension(bean);
      if (instance instanceof PostfixTemplateProvider) result.add((PostfixTemplateProvider)instance);
    }
    return result;
  }
}
