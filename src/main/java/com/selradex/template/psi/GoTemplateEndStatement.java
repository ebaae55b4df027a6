/*
 * Statement for the {{end}} action that closes a block, giving its end keyword.
 */
package com.selradex.template.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface GoTemplateEndStatement extends GoTemplateStatement {
  @NotNull
  PsiElement getEnd();
}
