/*
 * Wraps a parsed template action that holds only its double-brace delimiters, and sends visitors
 * to the empty-statement callback. The opening brace is a required child; the closing brace is
 * looked up as optional.
 */
package com.selradex.template.psi.impl;

import static com.selradex.template.GoTemplateTypes.*;
import com.selradex.template.psi.GoTemplateEmptyStatement;
import com.selradex.template.psi.GoTemplateVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoTemplateEmptyStatementImpl extends GoTemplateStatementImpl implements GoTemplateEmptyStatement {
  public GoTemplateEmptyStatementImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull GoTemplateVisitor visitor) {
    visitor.visitEmptyStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Template visitors get the specific callback; any other visitor falls back to the
    // superclass's generic PSI handling.
    if (visitor instanceof GoTemplateVisitor) accept((GoTemplateVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public PsiElement getLdoubleBrace() {
    return findNotNullChildByType(LDOUBLE_BRACE);
  }

  @Override
  @Nullable
  public PsiElement getRdoubleBrace() {
    // Returns null when the node has no closing brace child, so callers must check for it.
    return findChildByType(RDOUBLE_BRACE);
  }
}
