/*
 * Wraps one link of a field access: a required dot token, a required identifier, and at most one
 * nested field chain found by class. Longer chains are therefore built from nested nodes of this
 * same class. This class extends the plain AST wrapper, not the expression base.
 */
package com.selradex.template.psi.impl;

import static com.selradex.template.GoTemplateTypes.*;
import com.selradex.template.psi.GoTemplateFieldChain;
import com.selradex.template.psi.GoTemplateVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoTemplateFieldChainImpl extends ASTWrapperPsiElement implements GoTemplateFieldChain {
  public GoTemplateFieldChainImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull GoTemplateVisitor visitor) {
    visitor.visitFieldChain(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Template visitors get visitFieldChain; others use the superclass.
    if (visitor instanceof GoTemplateVisitor) accept((GoTemplateVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public GoTemplateFieldChain getFieldChain() {
    // Null marks a link with no nested chain, which is where a walk down the chain stops.
    return findChildByClass(GoTemplateFieldChain.class);
  }

  @Override
  @NotNull
  public PsiElement getDot() {
    // Not-null lookups: a link lacking its dot or identifier is treated as an error.
    return findNotNullChildByType(DOT);
  }

  @Override
  @NotNull
  public PsiElement getIdentifier() {
    return findNotNullChildByType(IDENTIFIER);
  }
}
