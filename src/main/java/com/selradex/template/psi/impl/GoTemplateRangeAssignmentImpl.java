/*
 * Declaration part of a range pipeline, extending the plain assignment node with its variable
 * expressions and the comma between them.
 */
package com.selradex.template.psi.impl;

import static com.selradex.template.GoTemplateTypes.*;
import com.selradex.template.psi.GoTemplateExpression;
import com.selradex.template.psi.GoTemplateRangeAssignment;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The $index, $element := declaration of a range.
 */
public class GoTemplateRangeAssignmentImpl extends GoTemplateAssignmentImpl implements GoTemplateRangeAssignment {
  public GoTemplateRangeAssignmentImpl(ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public List<GoTemplateExpression> getExpressionList() {
    // Direct expression children only, in document order.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, GoTemplateExpression.class);
  }

  @Override
  @Nullable
  public PsiElement getComma() {
    // Null when no comma separates two variables, so a non-null comma marks the index-and-element
    // form such as $i, $e :=.
    return findChildByType(COMMA);
  }
}
