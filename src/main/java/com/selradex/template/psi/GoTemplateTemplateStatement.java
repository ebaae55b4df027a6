/*
 * PSI node for a template statement. The opening double brace and template token are always
 * present, while the string literal, pipeline and closing brace may each be null.
 */
package com.selradex.template.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoTemplateTemplateStatement extends GoTemplateStatement {

  @Nullable
  GoTemplatePipeline getPipeline();

  @Nullable
  GoTemplateStringLiteral getStringLiteral();

  @NotNull
  PsiElement getLdoubleBrace();

  @Nullable
  PsiElement getRdoubleBrace();

  @NotNull
  PsiElement getTemplate();

}
