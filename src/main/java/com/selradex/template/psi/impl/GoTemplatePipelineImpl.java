/*
 * Pipeline node made of an optional variable declaration, the expressions of its first command and
 * an optional chain of pipes. To read a whole pipeline, take getExpressionList for the first
 * command, then follow getPipe and each pipe's own getPipe until it returns null.
 */
package com.selradex.template.psi.impl;

import com.selradex.template.psi.GoTemplateAssignment;
import com.selradex.template.psi.GoTemplateExpression;
import com.selradex.template.psi.GoTemplatePipe;
import com.selradex.template.psi.GoTemplatePipeline;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An optional declaration, the operands of the first command and the pipes after it.
 */
public class GoTemplatePipelineImpl extends ASTWrapperPsiElement implements GoTemplatePipeline {
  public GoTemplatePipelineImpl(ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public GoTemplateAssignment getAssignment() {
    // Null when the pipeline declares no variable, as in {{.Name}} rather than {{$x := .Name}}.
    return findChildByClass(GoTemplateAssignment.class);
  }

  @Override
  @NotNull
  public List<GoTemplateExpression> getExpressionList() {
    // Expressions nested in the pipe child are not direct children of this node and are left out.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, GoTemplateExpression.class);
  }

  @Override
  @Nullable
  public GoTemplatePipe getPipe() {
    return findChildByClass(GoTemplatePipe.class);
  }
}
