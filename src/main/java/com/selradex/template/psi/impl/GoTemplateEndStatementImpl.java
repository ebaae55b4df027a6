/*
 * Wraps a parsed end action made of an opening double brace, the END keyword and an optional
 * closing double brace, and sends visitors to the end-statement callback. The opening brace and
 * the keyword are required children; only the closing brace may be missing.
 */
package com.selradex.template.psi.impl;

import static com.selradex.template.GoTemplateTypes.*;
import com.selradex.template.psi.GoTemplateEndStatement;
import com.selradex.template.psi.GoTemplateVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoTemplateEndStatementImpl extends GoTemplateStatementImpl implements GoTemplateEndStatement {
  public GoTemplateEndStatementImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoTemplateVisitor visitor) {
    visitor.visitEndStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Only template visitors reach visitEndStatement; other visitors get the superclass behaviour.
    if (visitor instanceof GoTemplateVisitor) accept((GoTemplateVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public PsiElement getEnd() {
    // The not-null lookup treats a missing END token as an error rather than returning null.
    return findNotNullChildByType(END);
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
