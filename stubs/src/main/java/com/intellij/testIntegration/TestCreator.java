// Stand-in for the host: the testCreator extension (Navigate | Test | Create New Test) of a language.
package com.intellij.testIntegration;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public interface TestCreator {
  ExtensionPointName<TestCreator> EP_NAME = ExtensionPointName.create("com.intellij.testCreator");

  boolean isAvailable(Project project, Editor editor, PsiFile file);

  void createTest(Project project, Editor editor, PsiFile file);
}
