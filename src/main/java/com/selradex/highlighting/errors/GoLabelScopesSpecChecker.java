/*
 * Reports a label that repeats an earlier label's name in the same function body, or that no label
 * reference uses. run finds the nearest enclosing function literal or declaration and its body
 * block. It first compares the labels found before this one, then searches the body's label
 * references. Both scans go through sameFunction, which drops labels and references whose nearest
 * enclosing function is a nested literal.
 */
package com.selradex.highlighting.errors;

import com.selradex.highlighting.GoAnnotationHolder;
import com.selradex.psi.GoBlock;
import com.selradex.psi.GoFunctionLit;
import com.selradex.psi.GoFunctionOrMethodDeclaration;
import com.selradex.psi.GoLabelDefinition;
import com.selradex.psi.GoLabelRef;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Labels are scoped to the body of the function they are declared in: a label must be unique
 * there and must be used (by a break, continue or goto).
 */
public class GoLabelScopesSpecChecker extends GoSpecChecker {
  public GoLabelScopesSpecChecker(@NotNull GoAnnotationHolder holder) {
    super(holder);
  }

  public void run(@NotNull GoLabelDefinition o) {
    String name = o.getName();
    if (name == null || o.isBlank()) return;
    PsiElement function = PsiTreeUtil.getParentOfType(o, GoFunctionLit.class, GoFunctionOrMethodDeclaration.class);
    GoBlock body = PsiTreeUtil.getChildOfType(function, GoBlock.class);
    // With no enclosing function, or one without a body block, nothing is reported.
    if (body == null) return;
    for (GoLabelDefinition other : PsiTreeUtil.findChildrenOfType(body, GoLabelDefinition.class)) {
      // Only labels found before this one are compared, so of two same-named labels the first is
      // left alone and the later one gets the error.
      if (other == o) break;
      if (name.equals(other.getName()) && sameFunction(other, function)) {
        error(o, "go.error.annotator.label.already.defined", name);
        return;
      }
    }
    for (GoLabelRef reference : PsiTreeUtil.findChildrenOfType(body, GoLabelRef.class)) {
      if (reference.getIdentifier().textMatches(name) && sameFunction(reference, function)) return;
    }
    error(o, "go.error.annotator.label.defined.and.not.used", name);
  }

  private static boolean sameFunction(@NotNull PsiElement element, @NotNull PsiElement function) {
    return PsiTreeUtil.getParentOfType(element, GoFunctionLit.class, GoFunctionOrMethodDeclaration.class) == function;
  }
}
