// Stand-in for the host: the `doc FILE LINE:COL [--link LINK]` command (Quick Documentation at the caret through the
// language's lang.documentationProvider; --link follows a psi_element:// link of the shown documentation).
package com.intellij.idea;

import com.intellij.lang.LanguageDocumentation;
import com.intellij.lang.documentation.DocumentationProvider;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import org.jetbrains.annotations.NotNull;

import java.util.List;

final class DocCommand {
  static final String USAGE = "usage: doc FILE LINE:COL [--link LINK]";

  private final Project myProject;

  DocCommand(@NotNull Project project) {
    myProject = project;
  }

  int run(@NotNull List<String> args) {
    if (args.size() != 2 && (args.size() != 4 || !args.get(2).equals("--link"))) throw new Main.CommandLineException(USAGE);
    PsiFile file = GotoCommand.findFile(myProject, Main.argumentPath(args.get(0)));
    Document document = PsiDocumentManager.getInstance(myProject).getDocument(file);
    int offset = Main.offsetOf(document, args.get(1), USAGE);
    // Only the provider registered for the file's language is asked, while the IDE's Quick
    // Documentation also picks providers by the target element's language and combines them.
    DocumentationProvider provider = LanguageDocumentation.INSTANCE.forLanguage(file.getLanguage());
    PsiElement element = GotoCommand.targetElement(file, offset);
    PsiElement original = file.findElementAt(offset);
    if (provider == null || element == null) {
      System.out.println("no documentation at " + args.get(1));
      return 1;
    }
    if (args.size() == 4) {
      element = provider.getDocumentationElementForLink(PsiManager.getInstance(myProject), args.get(3), element);
      if (element == null) {
        System.out.println("no element for link " + args.get(3));
        return 1;
      }
    }
    String doc = provider.generateDoc(element, original);
    if (doc == null) {
      System.out.println("no documentation at " + args.get(1));
      return 1;
    }
    System.out.println(doc);
    return 0;
  }
}
