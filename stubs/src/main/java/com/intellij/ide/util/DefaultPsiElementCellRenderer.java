// Stand-in for the host platform: the default chooser rendering of a PSI element: its name and its file.
package com.intellij.ide.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import org.jetbrains.annotations.Nullable;

public class DefaultPsiElementCellRenderer extends PsiElementListCellRenderer<PsiElement> {
  @Override
  public String getElementText(PsiElement element) {
    if (element instanceof PsiNamedElement) {
      String name = ((PsiNamedElement)element).getName();
      if (name != null) return name;
    }
    String text = element.getText();
    int newLine = text.indexOf('\n');
    return newLine >= 0 ? text.substring(0, newLine) : text;
  }

  @Nullable
  @Override
  protected String getContainerText(PsiElement element, String name) {
    PsiFile file = element.getContainingFile();
    return file != null ? file.getName() : null;
  }
}
