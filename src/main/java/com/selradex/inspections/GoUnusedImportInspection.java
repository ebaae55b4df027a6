/*
 * Reports each unused import of a Go file as an unused symbol; the shared quick fix optimizes all
 * imports of that file.
 */
package com.selradex.inspections;

import com.selradex.codeInsight.imports.GoImportOptimizer;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoImportSpec;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Reports imports that nothing in the file uses; the quick fix optimizes the imports of the file.
 */
public class GoUnusedImportInspection extends GoInspectionBase {
  /** Deletes every unused import of the file the problem is in. */
  public static final LocalQuickFix OPTIMIZE_QUICK_FIX = new LocalQuickFix() {
    @Nls
    @NotNull
    @Override
    public String getFamilyName() {
      return "Optimize imports";
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      PsiElement element = descriptor.getPsiElement();
      // The problem's element may have become invalid before the fix is applied.
      PsiFile file = element != null && element.isValid() ? element.getContainingFile() : null;
      if (!(file instanceof GoFile)) return;
      // processFile returns the edit as a runnable, which is run at once.
      new GoImportOptimizer().processFile(file).run();
    }
  };

  @Override
  protected void checkFile(@NotNull GoFile file, @NotNull ProblemsHolder problemsHolder) {
    for (GoImportSpec spec : GoImportOptimizer.filterUnusedImports(file, file.getImportMap()).values()) {
      // The host replaces #ref with the import's text and #loc with its location.
      problemsHolder.registerProblem(spec, "Unused import #ref #loc", ProblemHighlightType.LIKE_UNUSED_SYMBOL, OPTIMIZE_QUICK_FIX);
    }
  }
}
