/*
 * Inserts a new test function into a Go file from a code template bundled as a class-path
 * resource. invoke finds the top-level element under the caret and loads the template named by the
 * handler. It fills ${NAME} with a suffix from freeName, inserts the text after that element, then
 * commits the document so the PSI matches it.
 */
package com.selradex.execution.testing.frameworks.gotest;

import com.selradex.execution.testing.GoTestFunctionType;
import com.selradex.psi.GoFile;
import com.intellij.codeInsight.CodeInsightActionHandler;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/**
 * Writes a test function of the given kind from its code template (fileTemplates/code) after the
 * top-level declaration at the caret, with a name that no function of the file has yet.
 */
public class GoGenerateTestActionHandler implements CodeInsightActionHandler {
  @NotNull private final GoTestFunctionType myType;
  @NotNull private final String myTemplateName;

  public GoGenerateTestActionHandler(@NotNull GoTestFunctionType type, @NotNull String templateName) {
    myType = type;
    myTemplateName = templateName;
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
    Document document = editor.getDocument();
    int offset = editor.getCaretModel().getOffset();
    PsiElement element = file.findElementAt(offset);
    while (element != null && element.getParent() != file) element = element.getParent();
    int insertAt = element != null ? element.getTextRange().getEndOffset() : document.getTextLength();
    String text = loadTemplate().replace("${NAME}", freeName(file));
    // A blank line separates the new function from what precedes it, skipped only at offset 0;
    // trim drops the template's leading and trailing blank lines.
    document.insertString(insertAt, (insertAt > 0 ? "\n\n" : "") + text.trim() + "\n");
    // Committing brings the PSI tree in line with the edited document for whatever runs next.
    PsiDocumentManager.getInstance(project).commitDocument(document);
  }

  /** "", "1", "2", … : the first suffix whose function name (e.g. Test, Test1) the file does not declare. */
  @NotNull
  private String freeName(@NotNull PsiFile file) {
    // The loop has no bound but ends, since the file declares finitely many functions.
    for (int i = 0; ; i++) {
      String suffix = i == 0 ? "" : String.valueOf(i);
      String name = myType.getPrefix() + suffix;
      // A file that is not a GoFile is not checked, so it gets the empty suffix at once. Example:
      // prefix Test with Test and Test1 declared fails for i = 0 and 1 and returns "2".
      if (!(file instanceof GoFile) || ((GoFile)file).getFunctions().stream().noneMatch(f -> name.equals(f.getName()))) return suffix;
    }
  }

  @NotNull
  private String loadTemplate() {
    // Reads /fileTemplates/code/<name>.ft as UTF-8; a missing resource or a read error both end in
    // IllegalStateException.
    try (InputStream stream = GoGenerateTestActionHandler.class.getResourceAsStream("/fileTemplates/code/" + myTemplateName + ".ft")) {
      if (stream == null) throw new IllegalStateException("No code template " + myTemplateName);
      return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }
}
