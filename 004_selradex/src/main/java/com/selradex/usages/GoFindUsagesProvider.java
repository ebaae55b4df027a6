package com.selradex.usages;

import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoPackageClause;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Tells which Go elements have usages to find: named declarations with a real name (labels
 * included) and package clauses.
 */
public class GoFindUsagesProvider {
  public boolean canFindUsagesFor(@NotNull PsiElement element) {
    if (element instanceof GoPackageClause) return ((GoPackageClause)element).getName() != null;
    if (element instanceof GoNamedElement) {
      String name = ((GoNamedElement)element).getName();
      // The blank identifier declares nothing that can be referred to.
      return name != null && !name.isEmpty() && !"_".equals(name);
    }
    return false;
  }
}
