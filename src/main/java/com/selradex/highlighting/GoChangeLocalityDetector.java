/*
 * Widens the re-highlighting scope to the whole Go file when the edited element is top-level
 * whitespace with a comment before it and either the package clause or another comment after it.
 * In every other case it returns null and asks for no wider scope.
 */
package com.selradex.highlighting;

import com.selradex.psi.GoFile;
import com.selradex.psi.GoPackageClause;
import com.intellij.codeInsight.daemon.ChangeLocalityDetector;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoChangeLocalityDetector implements ChangeLocalityDetector {
  @Nullable
  @Override
  public PsiElement getChangeHighlightingDirtyScopeFor(@NotNull PsiElement changedElement) {
    if (changedElement instanceof PsiWhiteSpace) {
      PsiElement parent = changedElement.getParent();
      if (parent instanceof GoFile) {
        PsiElement prev = changedElement.getPrevSibling();
        PsiElement next = changedElement.getNextSibling();
        // Both neighbours must match. For example, a blank line added between a leading comment
        // and the package clause qualifies, but whitespace after the package clause does not.
        if (prev instanceof PsiComment && (next instanceof GoPackageClause || next instanceof PsiComment)) {
          return parent;
        }
      }
    }
    return null;
  }
}
