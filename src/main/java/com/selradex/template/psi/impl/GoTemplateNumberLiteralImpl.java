/*
 * Numeric operand node, whose accessor returns the token holding the value.
 */
package com.selradex.template.psi.impl;

import static com.selradex.template.GoTemplateTypes.*;
import com.selradex.template.psi.GoTemplateLiteral;
import com.selradex.template.psi.GoTemplateNumberLiteral;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

/**
 * A number, or a character constant (a number in templates).
 */
public class GoTemplateNumberLiteralImpl extends ASTWrapperPsiElement implements GoTemplateNumberLiteral, GoTemplateLiteral {
  public GoTemplateNumberLiteralImpl(ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public PsiElement getNumber() {
    // Matches either a NUMBER or a CHAR token, so a character constant such as 'a' comes back
    // through the same getter; callers read the token's element type to learn which form they got.
    return findNotNullChildByType(TokenSet.create(NUMBER, CHAR));
  }
}
