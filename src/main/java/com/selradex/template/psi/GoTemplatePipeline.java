/*
 * PSI node for a pipeline with an optional assignment, an optional pipe, and an expression list
 * that is non-null but may be empty.
 */
package com.selradex.template.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoTemplatePipeline extends PsiElement {

  @Nullable
  GoTemplateAssignment getAssignment();

  @NotNull
  List<GoTemplateExpression> getExpressionList();

  @Nullable
  GoTemplatePipe getPipe();

}
