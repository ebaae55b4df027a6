/*
 * One stage of a pipeline: the '|' token, the expressions of the command after it and an optional
 * nested pipe for the next stage. Following getPipe repeatedly walks the later stages in order
 * until it returns null.
 */
package com.selradex.template.psi.impl;

import static com.selradex.template.GoTemplateTypes.*;
import com.selradex.template.psi.GoTemplateExpression;
import com.selradex.template.psi.GoTemplatePipe;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A '|' and the command after it, with the next pipe nested.
 */
public class GoTemplatePipeImpl extends ASTWrapperPsiElement implements GoTemplatePipe {
  public GoTemplatePipeImpl(ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public List<GoTemplateExpression> getExpressionList() {
    // Only direct expression children are listed, so operands of later stages belong to the nested
    // pipe and are not included.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, GoTemplateExpression.class);
  }

  @Override
  @Nullable
  public GoTemplatePipe getPipe() {
    return findChildByClass(GoTemplatePipe.class);
  }

  @Override
  @NotNull
  public PsiElement getBitOr() {
    // The '|' that opens this stage, expected in every pipe node.
    return findNotNullChildByType(BIT_OR);
  }
}
