// Stand-in for the host platform: what a language's quick documentation provider answers (lang.documentationProvider).
package com.intellij.lang.documentation;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import org.jetbrains.annotations.Nullable;

public interface DocumentationProvider {
  /** The HTML the quick documentation popup shows for the element; originalElement is the leaf at the caret. */
  @Nullable
  default String generateDoc(PsiElement element, @Nullable PsiElement originalElement) {
    return null;
  }

  /** The element a psi_element:// link of the shown documentation stands for (the text after the prefix). */
  @Nullable
  default PsiElement getDocumentationElementForLink(PsiManager psiManager, String link, PsiElement context) {
    return null;
  }
}
