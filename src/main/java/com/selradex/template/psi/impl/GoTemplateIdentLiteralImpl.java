/*
 * Identifier-like operand node: getDot returns a DOT token child and getIdent the first
 * identifier-like token child.
 */
package com.selradex.template.psi.impl;

import static com.selradex.template.GoTemplateTypes.*;
import com.selradex.template.psi.GoTemplateIdentLiteral;
import com.selradex.template.psi.GoTemplateLiteral;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.Nullable;

/**
 * The dot, a field of the dot (.Name), a function name or nil, true or false.
 */
public class GoTemplateIdentLiteralImpl extends ASTWrapperPsiElement implements GoTemplateIdentLiteral, GoTemplateLiteral {
  public GoTemplateIdentLiteralImpl(ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public PsiElement getDot() {
    return findChildByType(DOT);
  }

  @Override
  @Nullable
  public PsiElement getIdent() {
    // The token set also matches nil, true and false, so callers check the returned token's
    // element type to tell a keyword from a name; null when the literal holds no such token, as
    // for a bare dot.
    return findChildByType(TokenSet.create(IDENTIFIER, NIL, TRUE, FALSE));
  }
}
