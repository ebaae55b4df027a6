/*
 * PSI node for the pipeline of a range statement. It holds expressions, an optional pipe and an
 * optional range assignment in place of the general assignment a plain pipeline carries.
 */
package com.selradex.template.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoTemplateRangePipeline extends PsiElement {

  @NotNull
  List<GoTemplateExpression> getExpressionList();

  @Nullable
  GoTemplatePipe getPipe();

  @Nullable
  GoTemplateRangeAssignment getRangeAssignment();

}
