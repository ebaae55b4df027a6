package com.selradex.template.psi.impl;

import static com.selradex.template.GoTemplateTypes.*;
import com.selradex.template.psi.GoTemplateStatement;
import com.selradex.template.psi.GoTemplateVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the statement nodes (the actions and blocks of a template).
 */
public abstract class GoTemplateStatementImpl extends ASTWrapperPsiElement implements GoTemplateStatement {
  public GoTemplateStatementImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoTemplateVisitor visitor) {
    visitor.visitStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoTemplateVisitor) accept((GoTemplateVisitor)visitor);
    else super.accept(visitor);
  }

  @NotNull
  public PsiElement getLdoubleBrace() {
    return findNotNullChildByType(LDOUBLE_BRACE);
  }

  /** Null when the closing braces are missing, so unterminated input still parses. */
  @Nullable
  public PsiElement getRdoubleBrace() {
    return findChildByType(RDOUBLE_BRACE);
  }
}
