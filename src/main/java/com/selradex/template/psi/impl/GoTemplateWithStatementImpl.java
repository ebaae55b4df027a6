/*
 * With block node whose accessors each find one direct child: the pipeline whose value becomes the
 * dot inside the body, the body statement list, the closing else or end statement, and the with
 * keyword.
 */
package com.selradex.template.psi.impl;

import static com.selradex.template.GoTemplateTypes.*;
import com.selradex.template.psi.GoTemplatePipeline;
import com.selradex.template.psi.GoTemplateStatement;
import com.selradex.template.psi.GoTemplateStatementList;
import com.selradex.template.psi.GoTemplateWithStatement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Node for a `with` block; getStatement is its {{else}} or {{end}}.
 */
public class GoTemplateWithStatementImpl extends GoTemplateStatementImpl implements GoTemplateWithStatement {
  public GoTemplateWithStatementImpl(ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public GoTemplatePipeline getPipeline() {
    // Nullable, so code reading the condition has to handle a with block whose pipeline is
    // missing.
    return findChildByClass(GoTemplatePipeline.class);
  }

  @Override
  @Nullable
  public GoTemplateStatement getStatement() {
    // First direct statement child; statements of the body sit inside the statement list, so this
    // is the trailing else or end.
    return findChildByClass(GoTemplateStatement.class);
  }

  @Override
  @Nullable
  public GoTemplateStatementList getStatementList() {
    return findChildByClass(GoTemplateStatementList.class);
  }

  @Override
  @NotNull
  public PsiElement getWith() {
    // The with keyword token, annotated never null.
    return findNotNullChildByType(WITH);
  }
}
