// Stand-in for the host platform: reformats PSI, through the language's formatter unless another manager is installed (setInstance, a stand-in extra).
package com.intellij.psi.codeStyle;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;

public abstract class CodeStyleManager {
  private static final Key<CodeStyleManager> KEY = Key.create("stand-in.code.style.manager");

  @NotNull
  public static CodeStyleManager getInstance(@NotNull Project project) {
    CodeStyleManager manager = project.getUserData(KEY);
    if (manager == null) manager = new com.intellij.psi.impl.source.codeStyle.CodeStyleManagerImpl();
    return manager;
  }

  /** Stand-in extra: installs the code style manager of a project (the formatter's). */
  public static void setInstance(@NotNull Project project, @NotNull CodeStyleManager manager) {
    project.putUserData(KEY, manager);
  }

  @NotNull
  public abstract PsiElement reformat(@NotNull PsiElement element) throws IncorrectOperationException;

  /**
   * The flag is ignored here; the host limits the reformat to whitespace changes when it is true.
   */
  @NotNull
  public PsiElement reformat(@NotNull PsiElement element, boolean canChangeWhiteSpacesOnly) throws IncorrectOperationException {
    return reformat(element);
  }

  public abstract void reformatText(@NotNull PsiFile file, int startOffset, int endOffset) throws IncorrectOperationException;

  public PsiElement reformatRange(@NotNull PsiElement element, int startOffset, int endOffset) throws IncorrectOperationException {
    PsiFile file = element.getContainingFile();
    if (file != null) reformatText(file, startOffset, endOffset);
    return element;
  }

  /**
   * Does nothing here; the host re-indents the line at the offset.
   */
  public void adjustLineIndent(@NotNull PsiFile file, int offset) throws IncorrectOperationException {
  }
}
