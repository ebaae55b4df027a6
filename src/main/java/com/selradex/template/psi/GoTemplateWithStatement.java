/*
 * PSI node for a with statement. The opening double brace and with token are always present, while
 * the pipeline, nested statement, statement list and closing brace may each be null.
 */
package com.selradex.template.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoTemplateWithStatement extends GoTemplateStatement {

  @Nullable
  GoTemplatePipeline getPipeline();

  @Nullable
  GoTemplateStatement getStatement();

  @Nullable
  GoTemplateStatementList getStatementList();

  @NotNull
  PsiElement getLdoubleBrace();

  @Nullable
  PsiElement getRdoubleBrace();

  @NotNull
  PsiElement getWith();

}
