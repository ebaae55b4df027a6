/*
 * Shared supertype of the statement nodes; it redeclares processDeclarations so each statement can
 * take part in scope and reference resolution.
 */
package com.selradex.template.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

public interface GoTemplateStatement extends PsiElement {
  @Override
  boolean processDeclarations(PsiScopeProcessor processor, ResolveState state, PsiElement lastParent, PsiElement place);
}
