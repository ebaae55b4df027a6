/*
 * Reports each import element that GoImportsSorter finds out of order and offers a fix that sorts
 * all imports of the file. Implementing CleanupLocalInspectionTool lets the fix run as part of
 * code cleanup. The fix builds a fresh sorter from the file's current state when it is applied.
 */
package com.selradex.inspections;

import com.selradex.psi.GoFile;
import com.selradex.util.GoImportsSorter;
import com.intellij.codeInspection.CleanupLocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFixBase;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class GoUnsortedImportInspection extends GoInspectionBase implements CleanupLocalInspectionTool {
  public static final String QUICKFIX_NAME = "Sort imports";

  @Override
  protected void checkFile(@NotNull GoFile file, @NotNull ProblemsHolder problemsHolder) {
    GoImportsSorter sorter = GoImportsSorter.forFile(file);
    for (PsiElement element : sorter.getUnsortedElements()) {
      // One problem per unsorted element, each with its own fix instance, though every instance
      // sorts the whole file.
      problemsHolder.registerProblem(element, "Imports are not sorted", ProblemHighlightType.WEAK_WARNING, new GoSortImportsQuickFix());
    }
  }

  private static class GoSortImportsQuickFix extends LocalQuickFixBase {
    protected GoSortImportsQuickFix() {
      super(QUICKFIX_NAME);
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      PsiFile file = descriptor.getStartElement().getContainingFile();
      if (file instanceof GoFile) {
        GoImportsSorter sorter = GoImportsSorter.forFile((GoFile)file);
        // Skips sorting when nothing is out of order anymore, e.g. after another problem's fix
        // already sorted the file.
        if (!sorter.getUnsortedElements().isEmpty()) {
          sorter.sortImports();
        }
      }
    }
  }
}
