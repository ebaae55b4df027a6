/*
 * String operand node with one getter per string form: getRawString finds a RAW_STRING token
 * child, and getString finds a STRING token child.
 */
package com.selradex.template.psi.impl;

import static com.selradex.template.GoTemplateTypes.*;
import com.selradex.template.psi.GoTemplateLiteral;
import com.selradex.template.psi.GoTemplateStringLiteral;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * A quoted or raw string.
 */
public class GoTemplateStringLiteralImpl extends ASTWrapperPsiElement implements GoTemplateStringLiteral, GoTemplateLiteral {
  public GoTemplateStringLiteralImpl(ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public PsiElement getRawString() {
    return findChildByType(RAW_STRING);
  }

  @Override
  @Nullable
  public PsiElement getString() {
    // Both getters are nullable and look up their token separately, so callers check both to learn
    // which form the literal uses.
    return findChildByType(STRING);
  }
}
