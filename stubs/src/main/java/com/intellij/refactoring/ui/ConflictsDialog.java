// Stand-in for the host platform: the dialog listing a refactoring's conflicts; here the conflicts are printed and the refactoring is not continued.
package com.intellij.refactoring.ui;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.MultiMap;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;
import java.util.Map;

public class ConflictsDialog {
  private final Project myProject;
  private final MultiMap<PsiElement, String> myConflicts;

  public ConflictsDialog(@NotNull Project project, @NotNull MultiMap<PsiElement, String> conflicts) {
    myProject = project;
    myConflicts = conflicts;
  }

  /**
   * Prints one line per conflict, "Problems detected: message (file:line)", on System.err and answers
   * as a user pressing Cancel: false, the refactoring does not go on.
   */
  public boolean showAndGet() {
    for (Map.Entry<PsiElement, Collection<String>> entry : myConflicts.entrySet()) {
      String location = location(entry.getKey());
      for (String message : entry.getValue()) {
        System.err.println("Problems detected: " + message + (location != null ? " (" + location + ")" : ""));
      }
    }
    return false;
  }

  @Nullable
  private String location(@Nullable PsiElement element) {
    if (element == null || !element.isValid()) return null;
    PsiFile file = element.getContainingFile();
    if (file == null) return null;
    Document document = PsiDocumentManager.getInstance(myProject).getDocument(file);
    int line = document != null ? document.getLineNumber(element.getTextOffset()) + 1 : -1;
    return file.getName() + (line > 0 ? ":" + line : "");
  }
}
