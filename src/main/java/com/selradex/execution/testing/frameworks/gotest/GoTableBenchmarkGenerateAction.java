/*
 * Offers an editor action that generates a table-driven benchmark function for the gotest
 * framework from the "Go Table Benchmark.go" template. The constructor passes the framework and a
 * benchmark-type handler to the base action, then sets the menu text and description. Before the
 * base class's own file checks run, the action is turned off when the module's Go SDK lacks
 * subtest support.
 */
package com.selradex.execution.testing.frameworks.gotest;

import com.selradex.execution.testing.GoTestFunctionType;
import com.selradex.generate.GoGenerateTestActionBase;
import com.selradex.sdk.GoSdkService;
import com.selradex.util.GoUtil;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class GoTableBenchmarkGenerateAction extends GoGenerateTestActionBase {
  public GoTableBenchmarkGenerateAction() {
    super(GotestFramework.INSTANCE, new GoGenerateTestActionHandler(GoTestFunctionType.BENCHMARK, "Go Table Benchmark.go"));
    Presentation presentation = getTemplatePresentation();
    presentation.setText("Table Benchmark");
    presentation.setDescription("Generate Table Benchmark function");
  }

  @Override
  protected boolean isValidForFile(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
    // The SDK check comes first, so the base class's checks are reached only when the SDK of the
    // file's module supports subtests.
    if (!GoSdkService.getInstance(project).getSdk(GoUtil.module(file)).supportsSubTests()) return false;
    return super.isValidForFile(project, editor, file);
  }
}
