// Stand-in for the host platform: runs a refactoring: finds its usages, then performs it in one write command (no preview here).
package com.intellij.refactoring;

import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;
import org.jetbrains.annotations.NotNull;

public abstract class BaseRefactoringProcessor {
  @NotNull protected final Project myProject;

  protected BaseRefactoringProcessor(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  protected abstract UsageViewDescriptor createUsageViewDescriptor(@NotNull UsageInfo[] usages);

  @NotNull
  protected abstract UsageInfo[] findUsages();

  protected abstract void performRefactoring(@NotNull UsageInfo[] usages);

  @NotNull
  protected abstract String getCommandName();

  public void run() {
    UsageInfo[] usages = findUsages();
    WriteCommandAction.runWriteCommandAction(myProject, () -> performRefactoring(usages));
    PsiDocumentManager.getInstance(myProject).commitAllDocuments();
  }
}
