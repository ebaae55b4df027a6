/*
 * Wraps an if action. The opening double brace and the IF keyword are required children; the
 * condition pipeline, a statement, a statement list and the closing double brace are each looked
 * up as optional, so any of them may be absent. Visitors are sent to the if-statement callback.
 */
package com.selradex.template.psi.impl;

import static com.selradex.template.GoTemplateTypes.*;
import com.selradex.template.psi.GoTemplateIfStatement;
import com.selradex.template.psi.GoTemplatePipeline;
import com.selradex.template.psi.GoTemplateStatement;
import com.selradex.template.psi.GoTemplateStatementList;
import com.selradex.template.psi.GoTemplateVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoTemplateIfStatementImpl extends GoTemplateStatementImpl implements GoTemplateIfStatement {
  public GoTemplateIfStatementImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoTemplateVisitor visitor) {
    visitor.visitIfStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Template visitors get visitIfStatement; all others take the superclass's generic handling.
    if (visitor instanceof GoTemplateVisitor) accept((GoTemplateVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public GoTemplatePipeline getPipeline() {
    // Null when the action has no pipeline child, so the condition can be missing.
    return findChildByClass(GoTemplatePipeline.class);
  }

  @Override
  @Nullable
  public GoTemplateStatement getStatement() {
    // Returns only the first direct child implementing the statement interface; any later ones
    // must be reached by walking the tree.
    return findChildByClass(GoTemplateStatement.class);
  }

  @Override
  @Nullable
  public GoTemplateStatementList getStatementList() {
    // Null when no statement list child is present, for example an if with no body.
    return findChildByClass(GoTemplateStatementList.class);
  }

  @Override
  @NotNull
  public PsiElement getIf() {
    // Not-null lookup; an if node without the keyword is treated as an error.
    return findNotNullChildByType(IF);
  }

  @Override
  @NotNull
  public PsiElement getLdoubleBrace() {
    return findNotNullChildByType(LDOUBLE_BRACE);
  }

  @Override
  @Nullable
  public PsiElement getRdoubleBrace() {
    return findChildByType(RDOUBLE_BRACE);
  }
}
