// Stand-in for the host platform: renames an element and every reference ReferencesSearch finds, in one write command.
package com.intellij.refactoring.rename;

import com.intellij.codeInsight.daemon.impl.quickfix.RenameElementFix;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import org.jetbrains.annotations.NotNull;

public class RenameProcessor {
  @NotNull private final Project myProject;
  @NotNull private final PsiElement myElement;
  @NotNull private final String myNewName;

  /**
   * The two flags ask for comments and plain-text occurrences to be renamed as well; this stand-in
   * renames code references only, so they are not read.
   */
  public RenameProcessor(@NotNull Project project,
                         @NotNull PsiElement element,
                         @NotNull String newName,
                         boolean isSearchInComments,
                         boolean isSearchTextOccurrences) {
    myProject = project;
    myElement = element;
    myNewName = newName;
  }

  /** Nothing happens for an element that has no name or is no longer valid. */
  public void run() {
    if (!(myElement instanceof PsiNamedElement) || !myElement.isValid()) return;
    PsiFile file = myElement.getContainingFile();
    if (file == null) return;
    RenameElementFix fix = new RenameElementFix((PsiNamedElement)myElement, myNewName);
    WriteCommandAction.runWriteCommandAction(myProject, () -> fix.invoke(myProject, file, null, myElement, myElement));
  }
}
