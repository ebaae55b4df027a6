/*
 * Pipeline of a range action, laid out like GoTemplatePipelineImpl but with a range-specific
 * declaration that can hold two variables. Callers read the declaration through
 * getRangeAssignment, the first command through getExpressionList, and the later stages through
 * the nested getPipe chain.
 */
package com.selradex.template.psi.impl;

import com.selradex.template.psi.GoTemplateExpression;
import com.selradex.template.psi.GoTemplatePipe;
import com.selradex.template.psi.GoTemplateRangeAssignment;
import com.selradex.template.psi.GoTemplateRangePipeline;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The pipeline of a range, whose declaration may name an index and an element.
 */
public class GoTemplateRangePipelineImpl extends ASTWrapperPsiElement implements GoTemplateRangePipeline {
  public GoTemplateRangePipelineImpl(ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public List<GoTemplateExpression> getExpressionList() {
    // Expressions inside the range assignment or the pipe are not direct children of this node, so
    // they are not listed.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, GoTemplateExpression.class);
  }

  @Override
  @Nullable
  public GoTemplatePipe getPipe() {
    return findChildByClass(GoTemplatePipe.class);
  }

  @Override
  @Nullable
  public GoTemplateRangeAssignment getRangeAssignment() {
    // Null for a range that declares no variables, as in {{range .Items}}.
    return findChildByClass(GoTemplateRangeAssignment.class);
  }
}
