/*
 * PSI node for a range statement. The opening double brace and range token are always present,
 * while the range pipeline, nested statement, statement list and closing brace may each be null.
 */
package com.selradex.template.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoTemplateRangeStatement extends GoTemplateStatement {

  @Nullable
  GoTemplateRangePipeline getRangePipeline();

  @Nullable
  GoTemplateStatement getStatement();

  @Nullable
  GoTemplateStatementList getStatementList();

  @NotNull
  PsiElement getLdoubleBrace();

  @NotNull
  PsiElement getRange();

  @Nullable
  PsiElement getRdoubleBrace();

}
