/*
 * Variable operand node, whose single accessor returns the VARIABLE token naming it.
 */
package com.selradex.template.psi.impl;

import static com.selradex.template.GoTemplateTypes.*;
import com.selradex.template.psi.GoTemplateLiteral;
import com.selradex.template.psi.GoTemplateLocalIdentLiteral;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * A variable ($x, or $ alone).
 */
public class GoTemplateLocalIdentLiteralImpl extends ASTWrapperPsiElement implements GoTemplateLocalIdentLiteral, GoTemplateLiteral {
  public GoTemplateLocalIdentLiteralImpl(ASTNode node) {
    super(node);
  }

  @Override
  @NotNull
  public PsiElement getVarIdent() {
    // Looked up by token type among direct children only; annotated never null, so each variable
    // node is expected to hold that token.
    return findNotNullChildByType(VARIABLE);
  }
}
