/*
 * Block statement node whose accessors each look up one direct child. The pipeline, body statement
 * list and closing end statement are found by PSI class, and the block keyword by token type. The
 * class lookups return null when that child is absent, as in a block still being typed.
 */
package com.selradex.template.psi.impl;

import static com.selradex.template.GoTemplateTypes.*;
import com.selradex.template.psi.GoTemplateBlockStatement;
import com.selradex.template.psi.GoTemplateEndStatement;
import com.selradex.template.psi.GoTemplatePipeline;
import com.selradex.template.psi.GoTemplateStatementList;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Node for a `block` definition: its name and pipeline, body and {{end}}.
 */
public class GoTemplateBlockStatementImpl extends GoTemplateStatementImpl implements GoTemplateBlockStatement {
  public GoTemplateBlockStatementImpl(ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public GoTemplateEndStatement getEndStatement() {
    // findChildByClass returns the first matching direct child, so a single end statement per
    // block is assumed.
    return findChildByClass(GoTemplateEndStatement.class);
  }

  @Override
  @Nullable
  public GoTemplatePipeline getPipeline() {
    return findChildByClass(GoTemplatePipeline.class);
  }

  @Override
  @Nullable
  public GoTemplateStatementList getStatementList() {
    return findChildByClass(GoTemplateStatementList.class);
  }

  @Override
  @NotNull
  public PsiElement getBlock() {
    // The BLOCK keyword token, which every block node is expected to contain.
    return findNotNullChildByType(BLOCK);
  }
}
