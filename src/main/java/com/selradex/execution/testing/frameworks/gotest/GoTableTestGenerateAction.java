/*
 * Offers an editor action that generates a table-driven test function for the gotest framework
 * from the "Go Table Test.go" template. The constructor gives the base action the framework and a
 * handler for the test function type, then sets the menu text and description. The action is
 * unavailable unless the file's module SDK supports subtests, and only then are the base class's
 * checks applied.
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

public class GoTableTestGenerateAction extends GoGenerateTestActionBase {
  public GoTableTestGenerateAction() {
    super(GotestFramework.INSTANCE, new GoGenerateTestActionHandler(GoTestFunctionType.TEST, "Go Table Test.go"));
    Presentation presentation = getTemplatePresentation();
    presentation.setText("Table Test");
    presentation.setDescription("Generate Table Test function");
  }

  @Override
  protected boolean isValidForFile(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
    // Returning false here skips the base check entirely.
    if (!GoSdkService.getInstance(project).getSdk(GoUtil.module(file)).supportsSubTests()) return false;
    return super.isValidForFile(project, editor, file);
  }
}
