// Stand-in for the host platform: what a formatting model is built for: an element of a file and the code style settings.
package com.intellij.formatting;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import org.jetbrains.annotations.NotNull;

public final class FormattingContext {
  private final PsiElement myElement;
  private final CodeStyleSettings mySettings;

  private FormattingContext(@NotNull PsiElement element, @NotNull CodeStyleSettings settings) {
    myElement = element;
    mySettings = settings;
  }

  @NotNull
  public static FormattingContext create(@NotNull PsiElement element, @NotNull CodeStyleSettings settings) {
    return new FormattingContext(element, settings);
  }

  @NotNull
  public PsiElement getPsiElement() {
    return myElement;
  }

  @NotNull
  public PsiFile getContainingFile() {
    return myElement.getContainingFile();
  }

  @NotNull
  public ASTNode getNode() {
    return myElement.getNode();
  }

  @NotNull
  public CodeStyleSettings getCodeStyleSettings() {
    return mySettings;
  }
}
