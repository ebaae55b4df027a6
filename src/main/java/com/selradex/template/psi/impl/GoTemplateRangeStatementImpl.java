/*
 * Range block node whose accessors each look up one direct child, so the range pipeline, body,
 * closing statement and range keyword are read independently. The pipeline, body and closing
 * statement are null when missing, as in a block not yet closed.
 */
package com.selradex.template.psi.impl;

import static com.selradex.template.GoTemplateTypes.*;
import com.selradex.template.psi.GoTemplateRangePipeline;
import com.selradex.template.psi.GoTemplateRangeStatement;
import com.selradex.template.psi.GoTemplateStatement;
import com.selradex.template.psi.GoTemplateStatementList;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Node for a `range` block; getStatement is its {{else}} or {{end}}.
 */
public class GoTemplateRangeStatementImpl extends GoTemplateStatementImpl implements GoTemplateRangeStatement {
  public GoTemplateRangeStatementImpl(ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public GoTemplateRangePipeline getRangePipeline() {
    return findChildByClass(GoTemplateRangePipeline.class);
  }

  @Override
  @Nullable
  public GoTemplateStatement getStatement() {
    // findChildByClass returns the first direct GoTemplateStatement child; statements of the body
    // sit inside the statement list, so the trailing else or end is the one found here.
    return findChildByClass(GoTemplateStatement.class);
  }

  @Override
  @Nullable
  public GoTemplateStatementList getStatementList() {
    return findChildByClass(GoTemplateStatementList.class);
  }

  @Override
  @NotNull
  public PsiElement getRange() {
    // The range keyword token, annotated never null.
    return findNotNullChildByType(RANGE);
  }
}
