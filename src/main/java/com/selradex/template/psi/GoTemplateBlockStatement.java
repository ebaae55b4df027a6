/*
 * PSI node for a block statement. Its opening double brace and block token are always present. The
 * pipeline, statement list, end statement and closing brace may each be null, so callers must
 * check them before use.
 */
package com.selradex.template.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoTemplateBlockStatement extends GoTemplateStatement {

  @Nullable
  GoTemplateEndStatement getEndStatement();

  @Nullable
  GoTemplatePipeline getPipeline();

  @Nullable
  GoTemplateStatementList getStatementList();

  @NotNull
  PsiElement getBlock();

  @NotNull
  PsiElement getLdoubleBrace();

  @Nullable
  PsiElement getRdoubleBrace();

}
