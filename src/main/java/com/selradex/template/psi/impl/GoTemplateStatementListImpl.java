/*
 * Body of a block, listing the statements that make it up.
 */
package com.selradex.template.psi.impl;

import com.selradex.template.psi.GoTemplateStatement;
import com.selradex.template.psi.GoTemplateStatementList;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The text and actions of a block body.
 */
public class GoTemplateStatementListImpl extends ASTWrapperPsiElement implements GoTemplateStatementList {
  public GoTemplateStatementListImpl(ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public List<GoTemplateStatement> getStatementList() {
    // Direct statement children in document order; a nested block counts as one entry, with its
    // own body in its own list. An empty body gives an empty list, not null.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, GoTemplateStatement.class);
  }
}
